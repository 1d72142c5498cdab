/*
 * Empty class that only carries the BindingBuildInfo annotation and has no members.
 */
package air.com.nhncorp.jrapp;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingMarker {
}
