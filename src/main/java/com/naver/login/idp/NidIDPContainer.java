/*
 * Shows up to four external-provider login buttons from an inflated layout, plus a more button
 * that toggles a second row. initViews inflates the layout, keeps the context and caches each
 * slot's layout, title and image in three parallel arrays; setupIdpButtons then reveals and styles
 * the first NidIDPDefine.IDP_COUNT slots according to NidIDPDefine.IDP_TYPES. onClick maps a
 * tapped slot back to its type and calls startLogin, which checks the simple-login account limit
 * before launching the token activity. initViews must run before anything else because every other
 * method reads what it stores.
 */
package com.naver.login.idp;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.naver.login.core.account.NidAccountManager;
import com.nhn.android.login.NLoginGlobalUIManager;
import com.nhn.android.login.R;
import com.nhn.android.login.ui.dialog.NLoginTabletDialog;

public class NidIDPContainer extends LinearLayout implements View.OnClickListener {

    private static final String TAG = NidIDPContainer.class.getSimpleName();

    /**
     * Stored by initViews; startLogin casts it to Activity, so a login can only start when the
     * container was built with an Activity context.
     */
    private Context context;

    /**
     * Parallel arrays where index i holds slot i's background layout, label and icon; slot i shows
     * the provider NidIDPDefine.IDP_TYPES[i].
     */
    private RelativeLayout[] idpLayouts = new RelativeLayout[4];
    private TextView[] idpTitles = new TextView[4];
    private ImageView[] idpImages = new ImageView[4];

    private LinearLayout moreButton;
    private ImageView moreArrow;
    private LinearLayout secondContainer;

    /**
     * Starts collapsed and is flipped on each more-button tap in onClick.
     */
    private boolean expanded = false;

    public NidIDPContainer(Context context) {
        super(context);
        // Must come first: it fills the arrays that setupIdpButtons indexes.
        initViews(context);
        setupIdpButtons();
    }

    public NidIDPContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

        // The more button is shown, made clickable and given a listener only when more than two
        // providers are configured; for example, IDP_COUNT 3 shows it, while 2 leaves it as the
        // layout defines.
        if (NidIDPDefine.IDP_COUNT > 2) {
            moreButton.setVisibility(VISIBLE);
            moreButton.setClickable(true);
            moreButton.setOnClickListener(this);
        }

        setupIdpButtons();
    }

    private void setupIdpButtons() {
        int idpType;
        // IDP_COUNT bounds the loop over four-element arrays, so it must be between 0 and 4; slots
        // past the count keep their layout visibility and get no listener.
        for (int i = 0; i < NidIDPDefine.IDP_COUNT; i++) {
            idpLayouts[i].setVisibility(VISIBLE);
            idpLayouts[i].setClickable(true);
            idpLayouts[i].setOnClickListener(this);

            idpType = NidIDPDefine.IDP_TYPES[i];
            // Type 1 gets Facebook styling and type 2 gets Line styling; any other type stays
            // visible and clickable but keeps the layout's default background, icon and text.
            switch (idpType) {
                // Facebook
                case 1:
                    idpLayouts[i].setBackgroundResource(R.drawable.nloginresource_btn_facebook_bg);
                    idpImages[i].setImageResource(R.drawable.nloginresource_img_facebook_2x);
                    idpTitles[i].setText(R.string.nid_idp_name_facebook);
                    break;
                // Line
                case 2:
                    idpLayouts[i].setBackgroundResource(R.drawable.nloginresource_btn_line_bg);
                    idpImages[i].setImageResource(R.drawable.nloginresource_img_line_2x);
                    idpTitles[i].setText(R.string.nid_idp_name_line);
                    break;
            }
        }
    }

    private void startLogin(int type) {
        // The account-limit check runs before any launch. If no account can be added, it shows a
        // one-button confirm dialog whose message is formatted with 3 and returns.
        if (!NidAccountManager.isAbleAddingSimpleLoginAccount(context)) {

            String confirmText = String.format(context.getString(R.string.nloginglobal_simple_add_id_limited_max_num), 3);
            NLoginTabletDialog.showConfirmDlgNoTitleOneBtn(context, confirmText);
            return;
        }

        // Type 1 opens the Facebook token activity and type 2 opens Line, both passing 600; any
        // other type does nothing.
        switch (type) {
            case 1:
                NLoginGlobalUIManager.startGetTokenActivityForResult((Activity) context, IdpProvider.FACEBOOK, 600);
                break;
            case 2:
                NLoginGlobalUIManager.startGetTokenActivityForResult((Activity) context, IdpProvider.LINE, 600);
                break;
        }
    }

    private void initViews(Context context) {
        this.context = context;

        // Inflated with attachToRoot true, so the returned view is this container and the lookups
        // below search its new children.
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.nid_view_idp_container, this, true);

        moreButton = (LinearLayout) view.findViewById(R.id.nloginresource_bt_snslogin_more);
        moreArrow = (ImageView) view.findViewById(R.id.nloginresource_bt_snslogin_arrow);

        secondContainer = (LinearLayout) view.findViewById(R.id.nloginresource_idp_second_container);

        idpLayouts[0] = (RelativeLayout) view.findViewById(R.id.nloginresource_idp_first_layout);
        idpLayouts[1] = (RelativeLayout) view.findViewById(R.id.nloginresource_idp_second_layout);
        idpLayouts[2] = (RelativeLayout) view.findViewById(R.id.nloginresource_idp_third_layout);
        idpLayouts[3] = (RelativeLayout) view.findViewById(R.id.nloginresource_idp_fourth_layout);

        idpTitles[0] = (TextView) view.findViewById(R.id.nloginresource_idp_first_title);
        idpTitles[1] = (TextView) view.findViewById(R.id.nloginresource_idp_second_title);
        idpTitles[2] = (TextView) view.findViewById(R.id.nloginresource_idp_third_title);
        idpTitles[3] = (TextView) view.findViewById(R.id.nloginresource_idp_fourth_title);

        idpImages[0] = (ImageView) view.findViewById(R.id.nloginresource_idp_first_image);
        idpImages[1] = (ImageView) view.findViewById(R.id.nloginresource_idp_second_image);
        idpImages[2] = (ImageView) view.findViewById(R.id.nloginresource_idp_third_image);
        idpImages[3] = (ImageView) view.findViewById(R.id.nloginresource_idp_fourth_image);
    }

    @Override
    public void onClick(View v) {
        // Matches the tapped view by reference against the cached slots and uses the slot index to
        // pick its type; for example, a tap on idpLayouts[1] when IDP_TYPES[1] is 2 starts a Line
        // login.
        if (v == idpLayouts[0]) {
            startLogin(NidIDPDefine.IDP_TYPES[0]);
        } else if (v == idpLayouts[1]) {
            startLogin(NidIDPDefine.IDP_TYPES[1]);
        } else if (v == idpLayouts[2]) {
            startLogin(NidIDPDefine.IDP_TYPES[2]);
        } else if (v == idpLayouts[3]) {
            startLogin(NidIDPDefine.IDP_TYPES[3]);
        } else if (v == moreButton) {
            // Toggles the second row; INVISIBLE hides it but keeps its space in the layout, and
            // the arrow's selected state follows expanded.
            if (!expanded) {
                expanded = true;
                secondContainer.setVisibility(VISIBLE);
                moreArrow.setSelected(true);
            } else {
                expanded = false;
                secondContainer.setVisibility(INVISIBLE);
                moreArrow.setSelected(false);
            }
        }
    }

    /**
     * Runs only when this container is inflated from XML; making it clickable lets it consume taps
     * on its own empty area instead of letting them reach its parent.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setClickable(true);
    }
}
