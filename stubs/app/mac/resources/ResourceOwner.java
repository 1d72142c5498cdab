// Stand-in for the URL-signing library's resource anchor (renamed package, not served): MacSource.FILE
// reads its key file relative to this class.
package app.mac.resources;

public final class ResourceOwner {
    private ResourceOwner() {
    }
}
