/*
 * Binds the activity_papago_words layout: four radio buttons, a radio group, a button, an image
 * view, two text views, an InfiniteViewPager and an embedded toast. inflate creates the tree and
 * delegates to bind, which resolves the views in a fixed order and throws on the first one
 * missing. The toast is a nested UiBlackToastBinding rather than a single view field, so its child
 * views are bound by that class's bind as part of this one.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nhncorp.jrapp.common.InfiniteViewPager;

public final class PapagoWordsBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    private final ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final RadioButton btnCh;

    @androidx.annotation.NonNull
    public final Button btnConversation;

    @androidx.annotation.NonNull
    public final RadioButton btnEng;

    @androidx.annotation.NonNull
    public final RadioButton btnJp;

    @androidx.annotation.NonNull
    public final RadioButton btnKor;

    /**
     * groupLangs and the four RadioButton fields are bound independently; bind does not check that
     * the buttons are children of the group.
     */
    @androidx.annotation.NonNull
    public final RadioGroup groupLangs;

    @androidx.annotation.NonNull
    public final ImageView ivBack;

    /**
     * A nested binding rather than a view: its root and children come from
     * UiBlackToastBinding.bind.
     */
    @androidx.annotation.NonNull
    public final UiBlackToastBinding toastView;

    @androidx.annotation.NonNull
    public final InfiniteViewPager pagerContents;

    @androidx.annotation.NonNull
    public final TextView tvListenAll;

    @androidx.annotation.NonNull
    public final TextView tvTitle;

    private PapagoWordsBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
            @androidx.annotation.NonNull RadioButton btnCh, @androidx.annotation.NonNull Button btnConversation,
            @androidx.annotation.NonNull RadioButton btnEng, @androidx.annotation.NonNull RadioButton btnJp,
            @androidx.annotation.NonNull RadioButton btnKor, @androidx.annotation.NonNull RadioGroup groupLangs,
            @androidx.annotation.NonNull ImageView ivBack, @androidx.annotation.NonNull UiBlackToastBinding toastView,
            @androidx.annotation.NonNull InfiniteViewPager pagerContents,
            @androidx.annotation.NonNull TextView tvListenAll, @androidx.annotation.NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnCh = btnCh;
        this.btnConversation = btnConversation;
        this.btnEng = btnEng;
        this.btnJp = btnJp;
        this.btnKor = btnKor;
        this.groupLangs = groupLangs;
        this.ivBack = ivBack;
        this.toastView = toastView;
        this.pagerContents = pagerContents;
        this.tvListenAll = tvListenAll;
        this.tvTitle = tvTitle;
    }

    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static PapagoWordsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static PapagoWordsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout params during inflation, and attachToParent
        // true needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.activity_papago_words, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static PapagoWordsBinding bind(@androidx.annotation.NonNull View rootView) {
        // A missing view leaves the block with its id set for the error below.
        int id;
        // Eleven views are looked up in this block. Example: if the first seven are found but
        // jrToastView is absent, id is R.id.jrToastView when the break fires, and pager_contents,
        // tv_listen_all and tv_title are never searched.
        missingId: {
            id = R.id.btn_ch;
            RadioButton btnCh = rootView.findViewById(R.id.btn_ch);
            if (btnCh == null) {
                break missingId;
            }

            id = R.id.btn_conversation;
            Button btnConversation = rootView.findViewById(R.id.btn_conversation);
            if (btnConversation == null) {
                break missingId;
            }

            id = R.id.btn_eng;
            RadioButton btnEng = rootView.findViewById(R.id.btn_eng);
            if (btnEng == null) {
                break missingId;
            }

            id = R.id.btn_jp;
            RadioButton btnJp = rootView.findViewById(R.id.btn_jp);
            if (btnJp == null) {
                break missingId;
            }

            id = R.id.btn_kor;
            RadioButton btnKor = rootView.findViewById(R.id.btn_kor);
            if (btnKor == null) {
                break missingId;
            }

            id = R.id.group_langs;
            RadioGroup groupLangs = rootView.findViewById(R.id.group_langs);
            if (groupLangs == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = rootView.findViewById(R.id.iv_back);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.jrToastView;
            View jrToastView = rootView.findViewById(R.id.jrToastView);
            if (jrToastView == null) {
                break missingId;
            }
            // Any exception from the nested bind leaves this method unchanged, before
            // pager_contents and the later ids are looked up, and does not go through the
            // missing-id message below.
            UiBlackToastBinding toastView = UiBlackToastBinding.bind(jrToastView);

            id = R.id.pager_contents;
            // A view with this id that is not an InfiniteViewPager throws ClassCastException here
            // rather than the NullPointerException below.
            InfiniteViewPager pagerContents = rootView.findViewById(R.id.pager_contents);
            if (pagerContents == null) {
                break missingId;
            }

            id = R.id.tv_listen_all;
            TextView tvListenAll = rootView.findViewById(R.id.tv_listen_all);
            if (tvListenAll == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(R.id.tv_title);
            if (tvTitle == null) {
                break missingId;
            }

            // Constructor arguments are positional and several share a type (four RadioButtons,
            // two TextViews), so their order must match the parameter list.
            return new PapagoWordsBinding((ConstraintLayout) rootView, btnCh, btnConversation,
                    btnEng, btnJp, btnKor, groupLangs,
                    ivBack, toastView, pagerContents,
                    tvListenAll, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
