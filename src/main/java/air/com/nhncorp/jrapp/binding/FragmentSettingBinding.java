/*
 * Gives typed, non-null references to the views of the fragment_setting layout, so callers never
 * look them up by id themselves. Creation runs one way: either inflate overload builds the view
 * tree and hands its root to bind, which calls findViewById for each required id in a fixed order
 * and then passes the results to the private constructor. If any lookup returns null, bind stops
 * at that id and throws a NullPointerException naming its resource, so an instance exists only
 * when every view was found. All fields are final and set once, so the object has no mutable state
 * of its own; it only keeps references into the inflated tree, whose root getRoot returns.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.nhncorp.jrapp.common.AnimatedCheckBox;

/**
 * ViewBinding requires only getRoot. Because the class is final and its constructor private, bind
 * is the only way an instance is made, and both inflate overloads end in bind.
 */
public final class FragmentSettingBinding implements ViewBinding {
  /**
   * Kept private, unlike the other views, and exposed through getRoot. bind casts the root it was
   * given to LinearLayout, so a layout whose top element is another class fails there with a
   * ClassCastException rather than a missing-view error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton agePreset3View;

  @NonNull
  public final RadioButton agePreset5View;

  @NonNull
  public final RadioButton agePreset7View;

  @NonNull
  public final RadioButton agePresetNoneView;

  /**
   * Typed RadioGroup. bind's local of this type makes the view at age_preset_views fail with a
   * ClassCastException if the layout declares it as any class that is not a RadioGroup.
   */
  @NonNull
  public final RadioGroup agePresetViews;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView appVersionView;

  /**
   * AnimatedCheckBox is an app class, not a framework widget. The layout must declare that class
   * or a subclass at this id for bind to succeed, and the field's API is whatever that class
   * offers.
   */
  @NonNull
  public final AnimatedCheckBox bgmOnoffView;

  @NonNull
  public final AnimatedCheckBox blueLightOnoffView;

  @NonNull
  public final TextView blueLightTip;

  /**
   * Requires a Button or subclass at btn_ar_content_version. The reverse does not hold: a
   * TextView-typed field accepts a Button, but this one rejects a plain TextView.
   */
  @NonNull
  public final Button btnArContentVersion;

  @NonNull
  public final ImageView btnBackView;

  @NonNull
  public final AnimatedCheckBox btnCampaignOnoff;

  @NonNull
  public final Button btnChangeVersion;

  /**
   * Typed TextView, the widest text type used here. The layout may therefore place a TextView or
   * any subclass, including Button, at btn_clear_cache_view without breaking bind.
   */
  @NonNull
  public final TextView btnClearCacheView;

  @NonNull
  public final Button btnCurrentMyFaceSongInfo;

  @NonNull
  public final Button btnCurrentNetworkStatus;

  @NonNull
  public final Button btnDeleteAgreement;

  @NonNull
  public final TextView btnDeleteAr;

  @NonNull
  public final TextView btnDeleteMyfacesong;

  @NonNull
  public final TextView btnHelpView;

  @NonNull
  public final TextView btnJrnaverPolicyView;

  @NonNull
  public final TextView btnJrnaverServiceView;

  @NonNull
  public final TextView btnLimitationPolicyView;

  @NonNull
  public final TextView btnNaverPolicyView;

  @NonNull
  public final TextView btnNoticeView;

  @NonNull
  public final TextView btnOpensourceView;

  @NonNull
  public final TextView btnPrivacyPolicyView;

  @NonNull
  public final Button btnRemoveDumpFile;

  @NonNull
  public final TextView btnRemovePapagoData;

  @NonNull
  public final Button btnResetBBCGroupKey;

  @NonNull
  public final Button btnSelect10Sec;

  @NonNull
  public final Button btnSelect1Min;

  @NonNull
  public final Button btnSelect5Min;

  @NonNull
  public final Button btnSelectDevServer;

  @NonNull
  public final Button btnSelectRealServer;

  @NonNull
  public final Button btnSelectStgServer;

  @NonNull
  public final Button btnStartcampaign;

  @NonNull
  public final TextView btnUnblockAllContents;

  @NonNull
  public final Button btnWriteDumpFile;

  @NonNull
  public final TextView btnYouthPolicyView;

  @NonNull
  public final TextView childInfo;

  @NonNull
  public final TextView dataDesc;

  @NonNull
  public final TextView deleteAgreementDesc;

  /**
   * TextInputEditText extends EditText and comes from the Material library. Code needing only
   * EditText methods can treat this field as an EditText, but the layout itself must provide a
   * TextInputEditText at this id.
   */
  @NonNull
  public final TextInputEditText editArContentVersion;

  @NonNull
  public final TextInputEditText editCampaigninterval;

  @NonNull
  public final ImageView editChildView;

  @NonNull
  public final AnimatedCheckBox effectSoundOnfoffView;

  /**
   * The RadioButton fields are references separate from the RadioGroup fields. This binding does
   * not record which group, if any, holds each button.
   */
  @NonNull
  public final RadioButton firstPresetView;

  @NonNull
  public final RadioButton fourthPresetView;

  /**
   * ConstraintLayout comes from the androidx constraintlayout library. That dependency must stay
   * available, both for this class to compile and for bind's typed lookup to succeed.
   */
  @NonNull
  public final ConstraintLayout framePresetView;

  @NonNull
  public final ConstraintLayout frameTimeRemainView;

  /**
   * Typed as plain EditText, so the layout may use EditText or any subclass, such as
   * TextInputEditText, at input_content_version without breaking bind.
   */
  @NonNull
  public final EditText inputContentVersion;

  @NonNull
  public final EditText inputFileSize;

  @NonNull
  public final AnimatedCheckBox keepLimitCheckBox;

  @NonNull
  public final ConstraintLayout layoutTest;

  /**
   * A LinearLayout distinct from the root. Only the children that appear as fields in this class
   * are reachable through the binding; other children need their own lookups.
   */
  @NonNull
  public final LinearLayout limitTipView;

  @NonNull
  public final TextView limitationPolicyView;

  @NonNull
  public final TextView lockCharCountView;

  @NonNull
  public final TextView lockCharMsgView;

  @NonNull
  public final LinearLayout lockCharView;

  @NonNull
  public final TextView loggedinIdView;

  @NonNull
  public final TextView loginView;

  @NonNull
  public final RadioButton secondPresetView;

  @NonNull
  public final AnimatedCheckBox settingDataView;

  /**
   * Typed as plain View, the widest type in this class. bind can only fail on this id when it is
   * absent, never on a class mismatch, and callers get only the View API.
   */
  @NonNull
  public final View testUnderline;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final RadioButton thirdPresetView;

  @NonNull
  public final TextView timeMinuteLowerView;

  @NonNull
  public final TextView timeMinuteUpperView;

  @NonNull
  public final RadioGroup timePresetViews;

  @NonNull
  public final LinearLayout timeRemainViews;

  @NonNull
  public final TextView timeSecondLowerView;

  @NonNull
  public final TextView timeSecondUpperView;

  @NonNull
  public final TextView timeStatusView;

  @NonNull
  public final TextView timeUnsetView;

  @NonNull
  public final LinearLayout tipAge;

  @NonNull
  public final TextView titleAge;

  @NonNull
  public final TextView titleAppInfo;

  @NonNull
  public final TextView titleAudio;

  @NonNull
  public final TextView titleBlueLight;

  @NonNull
  public final TextView titleCache;

  @NonNull
  public final TextView titleCountLimit;

  @NonNull
  public final TextView titleData;

  @NonNull
  public final TextView titleLock;

  @NonNull
  public final TextView titlePreference;

  @NonNull
  public final TextView titleTimeLimit;

  @NonNull
  public final TextView titleWatchManagement;

  @NonNull
  public final TextView toLoginView;

  @NonNull
  public final TextView tvArContentVersion;

  @NonNull
  public final TextView tvArCurrentVersion;

  @NonNull
  public final TextView tvCampaign;

  @NonNull
  public final TextView tvCampaignOnoff;

  @NonNull
  public final TextView tvChangeServer;

  @NonNull
  public final TextView tvChangeTime;

  @NonNull
  public final TextView tvCurrentMyFaceSongInfo;

  @NonNull
  public final TextView tvCurrentNetworkStatus;

  @NonNull
  public final TextView tvDeleteAr;

  @NonNull
  public final TextView tvDeleteArDesc;

  @NonNull
  public final TextView tvDeleteMyfacesong;

  @NonNull
  public final TextView tvDeleteMyfacesongDesc;

  @NonNull
  public final TextView tvDevMenuTitle;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvRemovePapageDesc;

  @NonNull
  public final TextView tvRemovePapago;

  @NonNull
  public final TextView tvResetBBCGroupKey;

  @NonNull
  public final TextView tvUnblockAllContents;

  @NonNull
  public final TextView tvUnblockAllContentsDesc;

  /**
   * The last field, matching the last lookup in bind and the last constructor argument. Keeping
   * the field, parameter and lookup lists in the same order makes a missed or swapped entry easier
   * to spot.
   */
  @NonNull
  public final TextView watchManagementTip;

  private FragmentSettingBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton agePreset3View, @NonNull RadioButton agePreset5View,
      @NonNull RadioButton agePreset7View, @NonNull RadioButton agePresetNoneView,
      @NonNull RadioGroup agePresetViews, @NonNull TextView appVersion,
      @NonNull TextView appVersionView, @NonNull AnimatedCheckBox bgmOnoffView,
      @NonNull AnimatedCheckBox blueLightOnoffView, @NonNull TextView blueLightTip,
      @NonNull Button btnArContentVersion, @NonNull ImageView btnBackView,
      @NonNull AnimatedCheckBox btnCampaignOnoff, @NonNull Button btnChangeVersion,
      @NonNull TextView btnClearCacheView, @NonNull Button btnCurrentMyFaceSongInfo,
      @NonNull Button btnCurrentNetworkStatus, @NonNull Button btnDeleteAgreement,
      @NonNull TextView btnDeleteAr, @NonNull TextView btnDeleteMyfacesong,
      @NonNull TextView btnHelpView, @NonNull TextView btnJrnaverPolicyView,
      @NonNull TextView btnJrnaverServiceView, @NonNull TextView btnLimitationPolicyView,
      @NonNull TextView btnNaverPolicyView, @NonNull TextView btnNoticeView,
      @NonNull TextView btnOpensourceView, @NonNull TextView btnPrivacyPolicyView,
      @NonNull Button btnRemoveDumpFile, @NonNull TextView btnRemovePapagoData,
      @NonNull Button btnResetBBCGroupKey, @NonNull Button btnSelect10Sec,
      @NonNull Button btnSelect1Min, @NonNull Button btnSelect5Min,
      @NonNull Button btnSelectDevServer, @NonNull Button btnSelectRealServer,
      @NonNull Button btnSelectStgServer, @NonNull Button btnStartcampaign,
      @NonNull TextView btnUnblockAllContents, @NonNull Button btnWriteDumpFile,
      @NonNull TextView btnYouthPolicyView, @NonNull TextView childInfo, @NonNull TextView dataDesc,
      @NonNull TextView deleteAgreementDesc, @NonNull TextInputEditText editArContentVersion,
      @NonNull TextInputEditText editCampaigninterval, @NonNull ImageView editChildView,
      @NonNull AnimatedCheckBox effectSoundOnfoffView, @NonNull RadioButton firstPresetView,
      @NonNull RadioButton fourthPresetView, @NonNull ConstraintLayout framePresetView,
      @NonNull ConstraintLayout frameTimeRemainView, @NonNull EditText inputContentVersion,
      @NonNull EditText inputFileSize, @NonNull AnimatedCheckBox keepLimitCheckBox,
      @NonNull ConstraintLayout layoutTest, @NonNull LinearLayout limitTipView,
      @NonNull TextView limitationPolicyView, @NonNull TextView lockCharCountView,
      @NonNull TextView lockCharMsgView, @NonNull LinearLayout lockCharView,
      @NonNull TextView loggedinIdView, @NonNull TextView loginView,
      @NonNull RadioButton secondPresetView, @NonNull AnimatedCheckBox settingDataView,
      @NonNull View testUnderline, @NonNull TextView textView2, @NonNull RadioButton thirdPresetView,
      @NonNull TextView timeMinuteLowerView, @NonNull TextView timeMinuteUpperView,
      @NonNull RadioGroup timePresetViews, @NonNull LinearLayout timeRemainViews,
      @NonNull TextView timeSecondLowerView, @NonNull TextView timeSecondUpperView,
      @NonNull TextView timeStatusView, @NonNull TextView timeUnsetView, @NonNull LinearLayout tipAge,
      @NonNull TextView titleAge, @NonNull TextView titleAppInfo, @NonNull TextView titleAudio,
      @NonNull TextView titleBlueLight, @NonNull TextView titleCache,
      @NonNull TextView titleCountLimit, @NonNull TextView titleData, @NonNull TextView titleLock,
      @NonNull TextView titlePreference, @NonNull TextView titleTimeLimit,
      @NonNull TextView titleWatchManagement, @NonNull TextView toLoginView,
      @NonNull TextView tvArContentVersion, @NonNull TextView tvArCurrentVersion,
      @NonNull TextView tvCampaign, @NonNull TextView tvCampaignOnoff,
      @NonNull TextView tvChangeServer, @NonNull TextView tvChangeTime,
      @NonNull TextView tvCurrentMyFaceSongInfo, @NonNull TextView tvCurrentNetworkStatus,
      @NonNull TextView tvDeleteAr, @NonNull TextView tvDeleteArDesc,
      @NonNull TextView tvDeleteMyfacesong, @NonNull TextView tvDeleteMyfacesongDesc,
      @NonNull TextView tvDevMenuTitle, @NonNull TextView tvFileSize,
      @NonNull TextView tvRemovePapageDesc, @NonNull TextView tvRemovePapago,
      @NonNull TextView tvResetBBCGroupKey, @NonNull TextView tvUnblockAllContents,
      @NonNull TextView tvUnblockAllContentsDesc, @NonNull TextView watchManagementTip) {
    // Each parameter goes straight into the field of the same name. The order of these statements
    // has no effect, since none of them reads another field.
    this.rootView = rootView;
    this.agePreset3View = agePreset3View;
    this.agePreset5View = agePreset5View;
    this.agePreset7View = agePreset7View;
    this.agePresetNoneView = agePresetNoneView;
    this.agePresetViews = agePresetViews;
    this.appVersion = appVersion;
    this.appVersionView = appVersionView;
    this.bgmOnoffView = bgmOnoffView;
    this.blueLightOnoffView = blueLightOnoffView;
    this.blueLightTip = blueLightTip;
    this.btnArContentVersion = btnArContentVersion;
    this.btnBackView = btnBackView;
    this.btnCampaignOnoff = btnCampaignOnoff;
    this.btnChangeVersion = btnChangeVersion;
    this.btnClearCacheView = btnClearCacheView;
    this.btnCurrentMyFaceSongInfo = btnCurrentMyFaceSongInfo;
    this.btnCurrentNetworkStatus = btnCurrentNetworkStatus;
    this.btnDeleteAgreement = btnDeleteAgreement;
    this.btnDeleteAr = btnDeleteAr;
    this.btnDeleteMyfacesong = btnDeleteMyfacesong;
    this.btnHelpView = btnHelpView;
    this.btnJrnaverPolicyView = btnJrnaverPolicyView;
    this.btnJrnaverServiceView = btnJrnaverServiceView;
    this.btnLimitationPolicyView = btnLimitationPolicyView;
    this.btnNaverPolicyView = btnNaverPolicyView;
    this.btnNoticeView = btnNoticeView;
    this.btnOpensourceView = btnOpensourceView;
    this.btnPrivacyPolicyView = btnPrivacyPolicyView;
    this.btnRemoveDumpFile = btnRemoveDumpFile;
    this.btnRemovePapagoData = btnRemovePapagoData;
    this.btnResetBBCGroupKey = btnResetBBCGroupKey;
    this.btnSelect10Sec = btnSelect10Sec;
    this.btnSelect1Min = btnSelect1Min;
    this.btnSelect5Min = btnSelect5Min;
    this.btnSelectDevServer = btnSelectDevServer;
    this.btnSelectRealServer = btnSelectRealServer;
    this.btnSelectStgServer = btnSelectStgServer;
    this.btnStartcampaign = btnStartcampaign;
    this.btnUnblockAllContents = btnUnblockAllContents;
    this.btnWriteDumpFile = btnWriteDumpFile;
    this.btnYouthPolicyView = btnYouthPolicyView;
    this.childInfo = childInfo;
    this.dataDesc = dataDesc;
    this.deleteAgreementDesc = deleteAgreementDesc;
    this.editArContentVersion = editArContentVersion;
    this.editCampaigninterval = editCampaigninterval;
    this.editChildView = editChildView;
    this.effectSoundOnfoffView = effectSoundOnfoffView;
    this.firstPresetView = firstPresetView;
    this.fourthPresetView = fourthPresetView;
    this.framePresetView = framePresetView;
    this.frameTimeRemainView = frameTimeRemainView;
    this.inputContentVersion = inputContentVersion;
    this.inputFileSize = inputFileSize;
    this.keepLimitCheckBox = keepLimitCheckBox;
    this.layoutTest = layoutTest;
    this.limitTipView = limitTipView;
    this.limitationPolicyView = limitationPolicyView;
    this.lockCharCountView = lockCharCountView;
    this.lockCharMsgView = lockCharMsgView;
    this.lockCharView = lockCharView;
    this.loggedinIdView = loggedinIdView;
    this.loginView = loginView;
    this.secondPresetView = secondPresetView;
    this.settingDataView = settingDataView;
    this.testUnderline = testUnderline;
    this.textView2 = textView2;
    this.thirdPresetView = thirdPresetView;
    this.timeMinuteLowerView = timeMinuteLowerView;
    this.timeMinuteUpperView = timeMinuteUpperView;
    this.timePresetViews = timePresetViews;
    this.timeRemainViews = timeRemainViews;
    this.timeSecondLowerView = timeSecondLowerView;
    this.timeSecondUpperView = timeSecondUpperView;
    this.timeStatusView = timeStatusView;
    this.timeUnsetView = timeUnsetView;
    this.tipAge = tipAge;
    this.titleAge = titleAge;
    this.titleAppInfo = titleAppInfo;
    this.titleAudio = titleAudio;
    this.titleBlueLight = titleBlueLight;
    this.titleCache = titleCache;
    this.titleCountLimit = titleCountLimit;
    this.titleData = titleData;
    this.titleLock = titleLock;
    this.titlePreference = titlePreference;
    this.titleTimeLimit = titleTimeLimit;
    this.titleWatchManagement = titleWatchManagement;
    this.toLoginView = toLoginView;
    this.tvArContentVersion = tvArContentVersion;
    this.tvArCurrentVersion = tvArCurrentVersion;
    this.tvCampaign = tvCampaign;
    this.tvCampaignOnoff = tvCampaignOnoff;
    this.tvChangeServer = tvChangeServer;
    this.tvChangeTime = tvChangeTime;
    this.tvCurrentMyFaceSongInfo = tvCurrentMyFaceSongInfo;
    this.tvCurrentNetworkStatus = tvCurrentNetworkStatus;
    this.tvDeleteAr = tvDeleteAr;
    this.tvDeleteArDesc = tvDeleteArDesc;
    this.tvDeleteMyfacesong = tvDeleteMyfacesong;
    this.tvDeleteMyfacesongDesc = tvDeleteMyfacesongDesc;
    this.tvDevMenuTitle = tvDevMenuTitle;
    this.tvFileSize = tvFileSize;
    this.tvRemovePapageDesc = tvRemovePapageDesc;
    this.tvRemovePapago = tvRemovePapago;
    this.tvResetBBCGroupKey = tvResetBBCGroupKey;
    this.tvUnblockAllContents = tvUnblockAllContents;
    this.tvUnblockAllContentsDesc = tvUnblockAllContentsDesc;
    this.watchManagementTip = watchManagementTip;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, which Java allows as a covariant
   * override. Every call returns the same instance that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater has no container from which to create layout params
   * for the root's layout_ attributes. Callers that need those params should use the
   * three-argument overload and pass their container.
   */
  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing false with the null parent is required here: a true attach flag with a null parent
    // would reach parent.addView and throw.
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, the inflater uses it to build the root's layout params even if
   * attachToParent is false. attachToParent true with a null parent throws a NullPointerException
   * at addView, since nothing checks for that case.
   */
  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root instead of the
    // parent, and that root is the view bind needs. Attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      // addView with no index appends the root as the parent's last child. It keeps the layout
      // params that inflation created from the parent.
      parent.addView(root);
    }
    // bind runs after attaching, so if it throws for a missing view, the root stays attached to
    // parent even though no binding is returned.
    return bind(root);
  }

  /**
   * Works on any tree that is already inflated, not only one built by inflate. rootView must be
   * the top of a fragment_setting layout, since it is both searched and cast to LinearLayout. Each
   * call walks the tree once per id, so make the binding once per inflated tree and keep it.
   */
  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by its resource name.
    int id;
    // The labeled block works as a forward jump. A break from any check skips past the return
    // straight to the error path. Control can leave the block normally only through that return.
    missingId: {
      // Lookups run in the same order as the fields, so when several views are missing, only the
      // first one in this order is reported. For example, if both age_preset_3_view and
      // watch_management_tip are absent, the message names age_preset_3_view.
      id = R.id.age_preset_3_view;
      // findViewById is generic, so the declared local type is enforced by a cast on assignment. A
      // view with this id that is not a RadioButton throws a ClassCastException here, not the
      // missing-view error.
      RadioButton agePreset3View = rootView.findViewById(id);
      if (agePreset3View == null) {
        break missingId;
      }

      id = R.id.age_preset_5_view;
      RadioButton agePreset5View = rootView.findViewById(id);
      if (agePreset5View == null) {
        break missingId;
      }

      id = R.id.age_preset_7_view;
      RadioButton agePreset7View = rootView.findViewById(id);
      if (agePreset7View == null) {
        break missingId;
      }

      id = R.id.age_preset_none_view;
      RadioButton agePresetNoneView = rootView.findViewById(id);
      if (agePresetNoneView == null) {
        break missingId;
      }

      id = R.id.age_preset_views;
      // RadioGroup extends LinearLayout, so a layout that declares a plain LinearLayout at
      // age_preset_views still fails this assignment. The subclass itself, or a subclass of it,
      // must be used.
      RadioGroup agePresetViews = rootView.findViewById(id);
      if (agePresetViews == null) {
        break missingId;
      }

      id = R.id.app_version;
      TextView appVersion = rootView.findViewById(id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.app_version_view;
      TextView appVersionView = rootView.findViewById(id);
      if (appVersionView == null) {
        break missingId;
      }

      id = R.id.bgm_onoff_view;
      // The local is the app's AnimatedCheckBox type, so any view at bgm_onoff_view that is not an
      // AnimatedCheckBox or subclass fails this assignment with a ClassCastException.
      AnimatedCheckBox bgmOnoffView = rootView.findViewById(id);
      if (bgmOnoffView == null) {
        break missingId;
      }

      id = R.id.blue_light_onoff_view;
      AnimatedCheckBox blueLightOnoffView = rootView.findViewById(id);
      if (blueLightOnoffView == null) {
        break missingId;
      }

      id = R.id.blue_light_tip;
      TextView blueLightTip = rootView.findViewById(id);
      if (blueLightTip == null) {
        break missingId;
      }

      id = R.id.btn_ar_content_version;
      // Button extends TextView, so this lookup is stricter than the TextView ones. A plain
      // TextView at btn_ar_content_version would fail here.
      Button btnArContentVersion = rootView.findViewById(id);
      if (btnArContentVersion == null) {
        break missingId;
      }

      id = R.id.btn_back_view;
      // Typed ImageView, which also accepts subclasses such as ImageButton at btn_back_view.
      ImageView btnBackView = rootView.findViewById(id);
      if (btnBackView == null) {
        break missingId;
      }

      id = R.id.btn_campaign_onoff;
      AnimatedCheckBox btnCampaignOnoff = rootView.findViewById(id);
      if (btnCampaignOnoff == null) {
        break missingId;
      }

      id = R.id.btn_change_version;
      Button btnChangeVersion = rootView.findViewById(id);
      if (btnChangeVersion == null) {
        break missingId;
      }

      id = R.id.btn_clear_cache_view;
      // TextView is the type used for most ids here. A Button, EditText or CheckBox at this id
      // would also pass, since all of them extend TextView.
      TextView btnClearCacheView = rootView.findViewById(id);
      if (btnClearCacheView == null) {
        break missingId;
      }

      id = R.id.btn_currentMyFaceSongInfo;
      Button btnCurrentMyFaceSongInfo = rootView.findViewById(id);
      if (btnCurrentMyFaceSongInfo == null) {
        break missingId;
      }

      id = R.id.btn_currentNetworkStatus;
      Button btnCurrentNetworkStatus = rootView.findViewById(id);
      if (btnCurrentNetworkStatus == null) {
        break missingId;
      }

      id = R.id.btn_delete_agreement;
      Button btnDeleteAgreement = rootView.findViewById(id);
      if (btnDeleteAgreement == null) {
        break missingId;
      }

      id = R.id.btn_delete_ar;
      TextView btnDeleteAr = rootView.findViewById(id);
      if (btnDeleteAr == null) {
        break missingId;
      }

      id = R.id.btn_delete_myfacesong;
      TextView btnDeleteMyfacesong = rootView.findViewById(id);
      if (btnDeleteMyfacesong == null) {
        break missingId;
      }

      id = R.id.btn_help_view;
      TextView btnHelpView = rootView.findViewById(id);
      if (btnHelpView == null) {
        break missingId;
      }

      id = R.id.btn_jrnaver_policy_view;
      TextView btnJrnaverPolicyView = rootView.findViewById(id);
      if (btnJrnaverPolicyView == null) {
        break missingId;
      }

      id = R.id.btn_jrnaver_service_view;
      TextView btnJrnaverServiceView = rootView.findViewById(id);
      if (btnJrnaverServiceView == null) {
        break missingId;
      }

      id = R.id.btn_limitation_policy_view;
      TextView btnLimitationPolicyView = rootView.findViewById(id);
      if (btnLimitationPolicyView == null) {
        break missingId;
      }

      id = R.id.btn_naver_policy_view;
      TextView btnNaverPolicyView = rootView.findViewById(id);
      if (btnNaverPolicyView == null) {
        break missingId;
      }

      id = R.id.btn_notice_view;
      TextView btnNoticeView = rootView.findViewById(id);
      if (btnNoticeView == null) {
        break missingId;
      }

      id = R.id.btn_opensource_view;
      TextView btnOpensourceView = rootView.findViewById(id);
      if (btnOpensourceView == null) {
        break missingId;
      }

      id = R.id.btn_privacy_policy_view;
      TextView btnPrivacyPolicyView = rootView.findViewById(id);
      if (btnPrivacyPolicyView == null) {
        break missingId;
      }

      id = R.id.btn_remove_dump_file;
      Button btnRemoveDumpFile = rootView.findViewById(id);
      if (btnRemoveDumpFile == null) {
        break missingId;
      }

      id = R.id.btn_remove_papago_data;
      TextView btnRemovePapagoData = rootView.findViewById(id);
      if (btnRemovePapagoData == null) {
        break missingId;
      }

      id = R.id.btn_resetBBCGroupKey;
      Button btnResetBBCGroupKey = rootView.findViewById(id);
      if (btnResetBBCGroupKey == null) {
        break missingId;
      }

      id = R.id.btn_select_10_sec;
      Button btnSelect10Sec = rootView.findViewById(id);
      if (btnSelect10Sec == null) {
        break missingId;
      }

      id = R.id.btn_select_1_min;
      Button btnSelect1Min = rootView.findViewById(id);
      if (btnSelect1Min == null) {
        break missingId;
      }

      id = R.id.btn_select_5_min;
      Button btnSelect5Min = rootView.findViewById(id);
      if (btnSelect5Min == null) {
        break missingId;
      }

      id = R.id.btn_select_dev_server;
      Button btnSelectDevServer = rootView.findViewById(id);
      if (btnSelectDevServer == null) {
        break missingId;
      }

      id = R.id.btn_select_real_server;
      Button btnSelectRealServer = rootView.findViewById(id);
      if (btnSelectRealServer == null) {
        break missingId;
      }

      id = R.id.btn_select_stg_server;
      Button btnSelectStgServer = rootView.findViewById(id);
      if (btnSelectStgServer == null) {
        break missingId;
      }

      id = R.id.btn_startcampaign;
      Button btnStartcampaign = rootView.findViewById(id);
      if (btnStartcampaign == null) {
        break missingId;
      }

      id = R.id.btn_unblock_all_contents;
      TextView btnUnblockAllContents = rootView.findViewById(id);
      if (btnUnblockAllContents == null) {
        break missingId;
      }

      id = R.id.btn_write_dump_file;
      Button btnWriteDumpFile = rootView.findViewById(id);
      if (btnWriteDumpFile == null) {
        break missingId;
      }

      id = R.id.btn_youth_policy_view;
      TextView btnYouthPolicyView = rootView.findViewById(id);
      if (btnYouthPolicyView == null) {
        break missingId;
      }

      id = R.id.child_info;
      TextView childInfo = rootView.findViewById(id);
      if (childInfo == null) {
        break missingId;
      }

      id = R.id.data_desc;
      TextView dataDesc = rootView.findViewById(id);
      if (dataDesc == null) {
        break missingId;
      }

      id = R.id.delete_agreement_desc;
      TextView deleteAgreementDesc = rootView.findViewById(id);
      if (deleteAgreementDesc == null) {
        break missingId;
      }

      id = R.id.edit_ar_content_version;
      // Requires the Material TextInputEditText. A plain EditText at edit_ar_content_version would
      // throw a ClassCastException here, because EditText is the superclass, not a subclass.
      TextInputEditText editArContentVersion = rootView.findViewById(id);
      if (editArContentVersion == null) {
        break missingId;
      }

      id = R.id.edit_campaigninterval;
      TextInputEditText editCampaigninterval = rootView.findViewById(id);
      if (editCampaigninterval == null) {
        break missingId;
      }

      id = R.id.edit_child_view;
      ImageView editChildView = rootView.findViewById(id);
      if (editChildView == null) {
        break missingId;
      }

      id = R.id.effect_sound_onfoff_view;
      AnimatedCheckBox effectSoundOnfoffView = rootView.findViewById(id);
      if (effectSoundOnfoffView == null) {
        break missingId;
      }

      id = R.id.first_preset_view;
      RadioButton firstPresetView = rootView.findViewById(id);
      if (firstPresetView == null) {
        break missingId;
      }

      id = R.id.fourth_preset_view;
      RadioButton fourthPresetView = rootView.findViewById(id);
      if (fourthPresetView == null) {
        break missingId;
      }

      id = R.id.frame_preset_view;
      // The view at frame_preset_view must be the androidx ConstraintLayout or a subclass. Another
      // layout class there fails the assignment.
      ConstraintLayout framePresetView = rootView.findViewById(id);
      if (framePresetView == null) {
        break missingId;
      }

      id = R.id.frame_time_remain_view;
      ConstraintLayout frameTimeRemainView = rootView.findViewById(id);
      if (frameTimeRemainView == null) {
        break missingId;
      }

      id = R.id.input_content_version;
      EditText inputContentVersion = rootView.findViewById(id);
      if (inputContentVersion == null) {
        break missingId;
      }

      id = R.id.input_file_size;
      // Plain EditText type, so any EditText subclass declared in the layout at input_file_size
      // passes this lookup.
      EditText inputFileSize = rootView.findViewById(id);
      if (inputFileSize == null) {
        break missingId;
      }

      id = R.id.keep_limit_check_box;
      AnimatedCheckBox keepLimitCheckBox = rootView.findViewById(id);
      if (keepLimitCheckBox == null) {
        break missingId;
      }

      id = R.id.layout_test;
      ConstraintLayout layoutTest = rootView.findViewById(id);
      if (layoutTest == null) {
        break missingId;
      }

      id = R.id.limit_tip_view;
      // findViewById searches the whole subtree of rootView, so a view's depth or its nesting
      // inside other containers does not matter. What matters is that the id exists somewhere
      // under the root.
      LinearLayout limitTipView = rootView.findViewById(id);
      if (limitTipView == null) {
        break missingId;
      }

      id = R.id.limitation_policy_view;
      TextView limitationPolicyView = rootView.findViewById(id);
      if (limitationPolicyView == null) {
        break missingId;
      }

      id = R.id.lock_char_count_view;
      TextView lockCharCountView = rootView.findViewById(id);
      if (lockCharCountView == null) {
        break missingId;
      }

      id = R.id.lock_char_msg_view;
      TextView lockCharMsgView = rootView.findViewById(id);
      if (lockCharMsgView == null) {
        break missingId;
      }

      id = R.id.lock_char_view;
      LinearLayout lockCharView = rootView.findViewById(id);
      if (lockCharView == null) {
        break missingId;
      }

      id = R.id.loggedin_id_view;
      TextView loggedinIdView = rootView.findViewById(id);
      if (loggedinIdView == null) {
        break missingId;
      }

      id = R.id.login_view;
      TextView loginView = rootView.findViewById(id);
      if (loginView == null) {
        break missingId;
      }

      id = R.id.second_preset_view;
      RadioButton secondPresetView = rootView.findViewById(id);
      if (secondPresetView == null) {
        break missingId;
      }

      id = R.id.setting_data_view;
      AnimatedCheckBox settingDataView = rootView.findViewById(id);
      if (settingDataView == null) {
        break missingId;
      }

      id = R.id.test_underline;
      // Typed as View, so this check can only fail when test_underline is missing from the tree.
      View testUnderline = rootView.findViewById(id);
      if (testUnderline == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.third_preset_view;
      RadioButton thirdPresetView = rootView.findViewById(id);
      if (thirdPresetView == null) {
        break missingId;
      }

      id = R.id.time_minute_lower_view;
      TextView timeMinuteLowerView = rootView.findViewById(id);
      if (timeMinuteLowerView == null) {
        break missingId;
      }

      id = R.id.time_minute_upper_view;
      TextView timeMinuteUpperView = rootView.findViewById(id);
      if (timeMinuteUpperView == null) {
        break missingId;
      }

      id = R.id.time_preset_views;
      // A second RadioGroup lookup. Like age_preset_views, it must be a RadioGroup or subclass,
      // not merely a LinearLayout.
      RadioGroup timePresetViews = rootView.findViewById(id);
      if (timePresetViews == null) {
        break missingId;
      }

      id = R.id.time_remain_views;
      LinearLayout timeRemainViews = rootView.findViewById(id);
      if (timeRemainViews == null) {
        break missingId;
      }

      id = R.id.time_second_lower_view;
      TextView timeSecondLowerView = rootView.findViewById(id);
      if (timeSecondLowerView == null) {
        break missingId;
      }

      id = R.id.time_second_upper_view;
      TextView timeSecondUpperView = rootView.findViewById(id);
      if (timeSecondUpperView == null) {
        break missingId;
      }

      id = R.id.time_status_view;
      TextView timeStatusView = rootView.findViewById(id);
      if (timeStatusView == null) {
        break missingId;
      }

      id = R.id.time_unset_view;
      TextView timeUnsetView = rootView.findViewById(id);
      if (timeUnsetView == null) {
        break missingId;
      }

      // Worked case: if tip_age were removed from the layout, findViewById returns null, the break
      // leaves id equal to R.id.tip_age, and the thrown message names tip_age. No later lookups
      // run.
      id = R.id.tip_age;
      LinearLayout tipAge = rootView.findViewById(id);
      if (tipAge == null) {
        break missingId;
      }

      id = R.id.title_age;
      TextView titleAge = rootView.findViewById(id);
      if (titleAge == null) {
        break missingId;
      }

      id = R.id.title_app_info;
      TextView titleAppInfo = rootView.findViewById(id);
      if (titleAppInfo == null) {
        break missingId;
      }

      id = R.id.title_audio;
      TextView titleAudio = rootView.findViewById(id);
      if (titleAudio == null) {
        break missingId;
      }

      id = R.id.title_blue_light;
      TextView titleBlueLight = rootView.findViewById(id);
      if (titleBlueLight == null) {
        break missingId;
      }

      id = R.id.title_cache;
      TextView titleCache = rootView.findViewById(id);
      if (titleCache == null) {
        break missingId;
      }

      id = R.id.title_count_limit;
      TextView titleCountLimit = rootView.findViewById(id);
      if (titleCountLimit == null) {
        break missingId;
      }

      id = R.id.title_data;
      TextView titleData = rootView.findViewById(id);
      if (titleData == null) {
        break missingId;
      }

      id = R.id.title_lock;
      TextView titleLock = rootView.findViewById(id);
      if (titleLock == null) {
        break missingId;
      }

      id = R.id.title_preference;
      TextView titlePreference = rootView.findViewById(id);
      if (titlePreference == null) {
        break missingId;
      }

      id = R.id.title_time_limit;
      TextView titleTimeLimit = rootView.findViewById(id);
      if (titleTimeLimit == null) {
        break missingId;
      }

      id = R.id.title_watch_management;
      TextView titleWatchManagement = rootView.findViewById(id);
      if (titleWatchManagement == null) {
        break missingId;
      }

      id = R.id.to_login_view;
      TextView toLoginView = rootView.findViewById(id);
      if (toLoginView == null) {
        break missingId;
      }

      id = R.id.tv_ar_content_version;
      TextView tvArContentVersion = rootView.findViewById(id);
      if (tvArContentVersion == null) {
        break missingId;
      }

      id = R.id.tv_ar_current_version;
      TextView tvArCurrentVersion = rootView.findViewById(id);
      if (tvArCurrentVersion == null) {
        break missingId;
      }

      id = R.id.tv_campaign;
      TextView tvCampaign = rootView.findViewById(id);
      if (tvCampaign == null) {
        break missingId;
      }

      id = R.id.tv_campaign_onoff;
      TextView tvCampaignOnoff = rootView.findViewById(id);
      if (tvCampaignOnoff == null) {
        break missingId;
      }

      id = R.id.tv_change_server;
      TextView tvChangeServer = rootView.findViewById(id);
      if (tvChangeServer == null) {
        break missingId;
      }

      id = R.id.tv_change_time;
      TextView tvChangeTime = rootView.findViewById(id);
      if (tvChangeTime == null) {
        break missingId;
      }

      id = R.id.tv_currentMyFaceSongInfo;
      TextView tvCurrentMyFaceSongInfo = rootView.findViewById(id);
      if (tvCurrentMyFaceSongInfo == null) {
        break missingId;
      }

      id = R.id.tv_currentNetworkStatus;
      TextView tvCurrentNetworkStatus = rootView.findViewById(id);
      if (tvCurrentNetworkStatus == null) {
        break missingId;
      }

      id = R.id.tv_delete_ar;
      TextView tvDeleteAr = rootView.findViewById(id);
      if (tvDeleteAr == null) {
        break missingId;
      }

      id = R.id.tv_delete_ar_desc;
      TextView tvDeleteArDesc = rootView.findViewById(id);
      if (tvDeleteArDesc == null) {
        break missingId;
      }

      id = R.id.tv_delete_myfacesong;
      TextView tvDeleteMyfacesong = rootView.findViewById(id);
      if (tvDeleteMyfacesong == null) {
        break missingId;
      }

      id = R.id.tv_delete_myfacesong_desc;
      TextView tvDeleteMyfacesongDesc = rootView.findViewById(id);
      if (tvDeleteMyfacesongDesc == null) {
        break missingId;
      }

      id = R.id.tv_dev_menu_title;
      TextView tvDevMenuTitle = rootView.findViewById(id);
      if (tvDevMenuTitle == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      TextView tvFileSize = rootView.findViewById(id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tv_remove_papage_desc;
      TextView tvRemovePapageDesc = rootView.findViewById(id);
      if (tvRemovePapageDesc == null) {
        break missingId;
      }

      id = R.id.tv_remove_papago;
      TextView tvRemovePapago = rootView.findViewById(id);
      if (tvRemovePapago == null) {
        break missingId;
      }

      id = R.id.tv_resetBBCGroupKey;
      TextView tvResetBBCGroupKey = rootView.findViewById(id);
      if (tvResetBBCGroupKey == null) {
        break missingId;
      }

      id = R.id.tv_unblock_all_contents;
      TextView tvUnblockAllContents = rootView.findViewById(id);
      if (tvUnblockAllContents == null) {
        break missingId;
      }

      id = R.id.tv_unblock_all_contents_desc;
      TextView tvUnblockAllContentsDesc = rootView.findViewById(id);
      if (tvUnblockAllContentsDesc == null) {
        break missingId;
      }

      // The last lookup. Control reaches the constructor call only if this check and every earlier
      // one passed.
      id = R.id.watch_management_tip;
      TextView watchManagementTip = rootView.findViewById(id);
      if (watchManagementTip == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after every lookup has succeeded. A wrong root type
      // therefore surfaces as a ClassCastException here, after all child views were found. The
      // arguments must stay in the constructor's parameter order.
      return new FragmentSettingBinding((LinearLayout) rootView, agePreset3View, agePreset5View,
          agePreset7View, agePresetNoneView, agePresetViews, appVersion, appVersionView,
          bgmOnoffView, blueLightOnoffView, blueLightTip, btnArContentVersion, btnBackView,
          btnCampaignOnoff, btnChangeVersion, btnClearCacheView, btnCurrentMyFaceSongInfo,
          btnCurrentNetworkStatus, btnDeleteAgreement, btnDeleteAr, btnDeleteMyfacesong,
          btnHelpView, btnJrnaverPolicyView, btnJrnaverServiceView, btnLimitationPolicyView,
          btnNaverPolicyView, btnNoticeView, btnOpensourceView, btnPrivacyPolicyView,
          btnRemoveDumpFile, btnRemovePapagoData, btnResetBBCGroupKey, btnSelect10Sec,
          btnSelect1Min, btnSelect5Min, btnSelectDevServer, btnSelectRealServer, btnSelectStgServer,
          btnStartcampaign, btnUnblockAllContents, btnWriteDumpFile, btnYouthPolicyView, childInfo,
          dataDesc, deleteAgreementDesc, editArContentVersion, editCampaigninterval, editChildView,
          effectSoundOnfoffView, firstPresetView, fourthPresetView, framePresetView,
          frameTimeRemainView, inputContentVersion, inputFileSize, keepLimitCheckBox, layoutTest,
          limitTipView, limitationPolicyView, lockCharCountView, lockCharMsgView, lockCharView,
          loggedinIdView, loginView, secondPresetView, settingDataView, testUnderline, textView2,
          thirdPresetView, timeMinuteLowerView, timeMinuteUpperView, timePresetViews,
          timeRemainViews, timeSecondLowerView, timeSecondUpperView, timeStatusView, timeUnsetView,
          tipAge, titleAge, titleAppInfo, titleAudio, titleBlueLight, titleCache, titleCountLimit,
          titleData, titleLock, titlePreference, titleTimeLimit, titleWatchManagement, toLoginView,
          tvArContentVersion, tvArCurrentVersion, tvCampaign, tvCampaignOnoff, tvChangeServer,
          tvChangeTime, tvCurrentMyFaceSongInfo, tvCurrentNetworkStatus, tvDeleteAr, tvDeleteArDesc,
          tvDeleteMyfacesong, tvDeleteMyfacesongDesc, tvDevMenuTitle, tvFileSize,
          tvRemovePapageDesc, tvRemovePapago, tvResetBBCGroupKey, tvUnblockAllContents,
          tvUnblockAllContentsDesc, watchManagementTip);
    }
    // Reached only through a break, with id still holding the id of the lookup that failed.
    // getResourceName turns that id into a name of the form package:type/entry, for example one
    // ending in id/tip_age.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type matches the @NonNull contract, since the failure is a required view that
    // resolved to null. The message is the fixed prefix followed by the full resource name, so the
    // missing id can be read straight from the log.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
