// Stand-in for the URL-signing library's resource anchor (not served): key files are looked up
// beside this class.
package app.mac.resources;

public class ResourceOwner {
}
