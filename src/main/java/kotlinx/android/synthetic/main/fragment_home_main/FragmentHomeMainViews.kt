// The views of fragment_home_main by their ids, as the retired kotlin-android-extensions plugin gave them
// to HomeMainFragment. The plugin's property was null for a fragment without a view: layout_notice, read
// that way, keeps that; the others are read only while the view exists.
package kotlinx.android.synthetic.main.fragment_home_main

import air.com.nhncorp.jrapp.R
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView

/**
 * Each extension property gives any Fragment one view of the fragment_home_main layout, looked up
 * by its id and returned as the type declared beside it. Nothing is cached. Every read runs
 * findViewById on the fragment's current view again, so a reference kept from an earlier read is
 * not updated by these getters when the view is recreated. Every property except layout_notice
 * goes through requireView, which throws IllegalStateException while the fragment has no view.
 */
val Fragment.btn_setting: View get() = requireView().findViewById(R.id.btn_setting)
val Fragment.txt_major_setting: TextView get() = requireView().findViewById(R.id.txt_major_setting)
/**
 * The view under btn_favorite must be an ImageView. The generic findViewById result is cast to the
 * declared property type on return, so a different view class under that id makes the read throw
 * ClassCastException. The same holds for every typed property here.
 */
val Fragment.btn_favorite: ImageView get() = requireView().findViewById(R.id.btn_favorite)
val Fragment.btn_search: ImageView get() = requireView().findViewById(R.id.btn_search)
val Fragment.btn_refresh: TextView get() = requireView().findViewById(R.id.btn_refresh)
val Fragment.btn_recommend_view: RelativeLayout get() = requireView().findViewById(R.id.btn_recommend_view)
val Fragment.lottie_recommend: LottieAnimationView get() = requireView().findViewById(R.id.lottie_recommend)
val Fragment.btn_childsong_view: RelativeLayout get() = requireView().findViewById(R.id.btn_childsong_view)
val Fragment.lottie_song: LottieAnimationView get() = requireView().findViewById(R.id.lottie_song)
val Fragment.btn_forktale_view: RelativeLayout get() = requireView().findViewById(R.id.btn_forktale_view)
val Fragment.lottie_book: LottieAnimationView get() = requireView().findViewById(R.id.lottie_book)
val Fragment.btn_tv_view: RelativeLayout get() = requireView().findViewById(R.id.btn_tv_view)
val Fragment.lottie_video: LottieAnimationView get() = requireView().findViewById(R.id.lottie_video)
val Fragment.img_tv_new: ImageView get() = requireView().findViewById(R.id.img_tv_new)
val Fragment.btn_interactive_view: RelativeLayout get() = requireView().findViewById(R.id.btn_interactive_view)
val Fragment.lottie_kids_enter: LottieAnimationView get() = requireView().findViewById(R.id.lottie_kids_enter)
val Fragment.btn_play_zone_view: RelativeLayout get() = requireView().findViewById(R.id.btn_play_zone_view)
val Fragment.lottie_play_zone: LottieAnimationView get() = requireView().findViewById(R.id.lottie_play_zone)
val Fragment.img_play_zone_new: ImageView get() = requireView().findViewById(R.id.img_play_zone_new)
/**
 * layout_sub_category and the sub_category_* TextViews after it are each found by a separate
 * search from the fragment's root view, not from inside this LinearLayout. Each property therefore
 * resolves to whichever view carries its id first in that search.
 */
val Fragment.layout_sub_category: LinearLayout get() = requireView().findViewById(R.id.layout_sub_category)
val Fragment.sub_category_movie_view: TextView get() = requireView().findViewById(R.id.sub_category_movie_view)
val Fragment.sub_category_audio_view: TextView get() = requireView().findViewById(R.id.sub_category_audio_view)
val Fragment.sub_category_character_view: TextView get() = requireView().findViewById(R.id.sub_category_character_view)
val Fragment.sub_category_theme_view: TextView get() = requireView().findViewById(R.id.sub_category_theme_view)
val Fragment.img_tv_sub_new: ImageView get() = requireView().findViewById(R.id.img_tv_sub_new)
val Fragment.img_play_zone_sub_new: ImageView get() = requireView().findViewById(R.id.img_play_zone_sub_new)
val Fragment.txt_list_title: TextView get() = requireView().findViewById(R.id.txt_list_title)
val Fragment.txt_play_all: TextView get() = requireView().findViewById(R.id.txt_play_all)
val Fragment.recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
/**
 * The view?. call and findViewById both yield null here: one when the fragment has no view, the
 * other when the view has no layout_notice. A caller cannot tell these two cases apart.
 */
val Fragment.layout_notice: ConstraintLayout? get() = view?.findViewById(R.id.layout_notice)
val Fragment.lottie_notice: LottieAnimationView get() = requireView().findViewById(R.id.lottie_notice)
