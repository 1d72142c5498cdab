/*
 * Resolves data-binding classes for seven layouts from a layout id plus a view tag, and turns
 * binding variable ids back into names. getDataBinder first narrows a layout id to a local
 * constant through layoutIdMap, then picks one binding class by the exact tag string. The tag
 * names the layout's variant folder, such as layout, layout-large or layout-xlarge. getLayoutId
 * runs the reverse path, from a tag to a layout id, through InnerLayoutIdLookup. The two static
 * tables agree: every tag accepted in getDataBinder also appears in sKeys, and every layout in
 * sKeys has an entry in layoutIdMap.
 */
package air.com.nhncorp.jrapp;

import air.com.nhncorp.jrapp.binding.ActivityWebviewBindingImpl;
import air.com.nhncorp.jrapp.binding.AudioPlayerBinding;
import air.com.nhncorp.jrapp.binding.AudioPlayerSecondaryBinding;
import air.com.nhncorp.jrapp.binding.CaptureConfirmBindingAltImpl;
import air.com.nhncorp.jrapp.binding.CaptureConfirmBindingImpl;
import air.com.nhncorp.jrapp.binding.DdadoriPreviewBindingImpl;
import air.com.nhncorp.jrapp.binding.EntityCaptureBindingImpl;
import air.com.nhncorp.jrapp.binding.EntityListBinding;
import air.com.nhncorp.jrapp.binding.EntityListBinding2;
import air.com.nhncorp.jrapp.binding.EntityPanelBinding;
import air.com.nhncorp.jrapp.binding.PlayerOverlayAltBindingImpl;
import air.com.nhncorp.jrapp.binding.PlayerOverlayBindingImpl;
import air.com.nhncorp.jrapp.binding.VideoControllerBinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0
   * can mean "not one of these layouts" in getDataBinder.
   */
  private static final int LAYOUT_CAPTURECONFIRM = 1;

  private static final int LAYOUT_CREATE = 2;

  private static final int LAYOUT_PREVIEW = 3;

  private static final int LAYOUT_WEBVIEW = 4;

  private static final int LAYOUT_PLAYAUDIO = 5;

  private static final int LAYOUT_PLAYVIDEO = 6;

  private static final int LAYOUT_CONTROLLER = 7;

  /**
   * Maps each of the seven layout ids to its local constant, and is sized 7 to hold exactly those
   * entries.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(7);

  static {
    layoutIdMap.put(R.layout.activity_ddadori_capture_confirm, LAYOUT_CAPTURECONFIRM);
    layoutIdMap.put(R.layout.activity_ddadori_create, LAYOUT_CREATE);
    layoutIdMap.put(R.layout.activity_ddadori_preview, LAYOUT_PREVIEW);
    layoutIdMap.put(R.layout.activity_webview, LAYOUT_WEBVIEW);
    layoutIdMap.put(R.layout.fragment_play_audio, LAYOUT_PLAYAUDIO);
    layoutIdMap.put(R.layout.fragment_play_video, LAYOUT_PLAYVIDEO);
    layoutIdMap.put(R.layout.layout_controller, LAYOUT_CONTROLLER);
  }

  /**
   * Returns a single-element list holding the mapper from the androidx base adapters package as
   * this mapper's only dependency.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Looks the id up in BrNames: 3 yields "count", and any id outside 0 to 6 yields null because
   * SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return BrNames.brNameById.get(localId);
  }

  /**
   * Returns null when the layout id is not one of the seven. Otherwise it needs a tag on the view
   * and returns the binding class for that exact tag string, or throws IllegalArgumentException
   * for an unknown tag. For example, the create layout id maps to 2, and a tag of
   * "layout-xlarge/activity_ddadori_create_0" produces EntityListBinding2.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag tells which variant of the layout was inflated, so a view without one cannot be
      // matched and the method throws instead of guessing.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Three variants share this layout (the default folder, layout-xlarge and layout-large),
        // and each gets its own binding class.
        case  LAYOUT_CAPTURECONFIRM: {
          if("layout/activity_ddadori_capture_confirm_0".equals(tag)) {
            return new CaptureConfirmBindingImpl(bindingComponent, view);
          }
          if("layout-xlarge/activity_ddadori_capture_confirm_0".equals(tag)) {
            return new EntityCaptureBindingImpl(bindingComponent, view);
          }
          if("layout-large/activity_ddadori_capture_confirm_0".equals(tag)) {
            return new CaptureConfirmBindingAltImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_ddadori_capture_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_CREATE: {
          if("layout-large/activity_ddadori_create_0".equals(tag)) {
            return new EntityPanelBinding(bindingComponent, view);
          }
          if("layout-xlarge/activity_ddadori_create_0".equals(tag)) {
            return new EntityListBinding2(bindingComponent, view);
          }
          if("layout/activity_ddadori_create_0".equals(tag)) {
            return new EntityListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_ddadori_create is invalid. Received: " + tag);
        }
        case  LAYOUT_PREVIEW: {
          if("layout/activity_ddadori_preview_0".equals(tag)) {
            return new DdadoriPreviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_ddadori_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBVIEW: {
          if("layout/activity_webview_0".equals(tag)) {
            return new ActivityWebviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
        // Only the default and layout-large variants are matched here, so an xlarge tag for this
        // layout falls through to the exception.
        case  LAYOUT_PLAYAUDIO: {
          if("layout-large/fragment_play_audio_0".equals(tag)) {
            return new AudioPlayerSecondaryBinding(bindingComponent, view);
          }
          if("layout/fragment_play_audio_0".equals(tag)) {
            return new AudioPlayerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_play_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_PLAYVIDEO: {
          if("layout/fragment_play_video_0".equals(tag)) {
            return new PlayerOverlayBindingImpl(bindingComponent, view);
          }
          if("layout-large/fragment_play_video_0".equals(tag)) {
            return new PlayerOverlayAltBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_play_video is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTROLLER: {
          if("layout/layout_controller_0".equals(tag)) {
            return new VideoControllerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_controller is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from layoutIdMap, since every case of the switch either
    // returns a binding or throws.
    return null;
  }

  /**
   * Array form: returns null for a null or empty array. For a known layout it only checks that the
   * first view has a tag and throws if not; every other path returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag switch: a null or unrecognized tag gives 0, and any other tag gives the
   * layout id it belongs to, so all three capture-confirm tags return the same id.
   */
  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The static table is built the first time getLayoutId reaches this holder. It has 13 tags for
   * the 7 layouts, matching the initial HashMap capacity.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/activity_ddadori_capture_confirm_0", R.layout.activity_ddadori_capture_confirm);
      sKeys.put("layout-xlarge/activity_ddadori_capture_confirm_0", R.layout.activity_ddadori_capture_confirm);
      sKeys.put("layout-large/activity_ddadori_capture_confirm_0", R.layout.activity_ddadori_capture_confirm);
      sKeys.put("layout-large/activity_ddadori_create_0", R.layout.activity_ddadori_create);
      sKeys.put("layout-xlarge/activity_ddadori_create_0", R.layout.activity_ddadori_create);
      sKeys.put("layout/activity_ddadori_create_0", R.layout.activity_ddadori_create);
      sKeys.put("layout/activity_ddadori_preview_0", R.layout.activity_ddadori_preview);
      sKeys.put("layout/activity_webview_0", R.layout.activity_webview);
      sKeys.put("layout-large/fragment_play_audio_0", R.layout.fragment_play_audio);
      sKeys.put("layout/fragment_play_audio_0", R.layout.fragment_play_audio);
      sKeys.put("layout/fragment_play_video_0", R.layout.fragment_play_video);
      sKeys.put("layout-large/fragment_play_video_0", R.layout.fragment_play_video);
      sKeys.put("layout/layout_controller_0", R.layout.layout_controller);
    }
  }

  /**
   * Built on the first convertBrIdToString call, because Java initializes a nested class only when
   * it is first used.
   */
  private static class BrNames {
    /**
     * Index 0 is "_all"; ids 1 to 6 are the variable ids the binding classes' setVariable and
     * notifyPropertyChanged use.
     */
    static final SparseArray<String> brNameById = new SparseArray<String>(7);

    static {
      brNameById.put(0, "_all");
      brNameById.put(1, "isLoadingVisibility");
      brNameById.put(2, "isError");
      brNameById.put(3, "count");
      brNameById.put(4, "position");
      brNameById.put(5, "isLoading");
      brNameById.put(6, "title");
    }
  }
}
