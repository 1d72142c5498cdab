// The views of activity_papago_conversation by their ids, as the retired kotlin-android-extensions plugin gave
// them to PapagoConversationActivity.
package kotlinx.android.synthetic.main.activity_papago_conversation

import air.com.nhncorp.jrapp.R
import android.app.Activity
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.airbnb.lottie.LottieAnimationView
import com.nhncorp.jrapp.common.interaction.SoundSearchButton

/**
 * Each property looks its view up with findViewById on every read, in whatever content view the
 * activity has set, so nothing is kept between reads.
 */
val Activity.cl_papago_conversation_root: ConstraintLayout get() = findViewById(R.id.cl_papago_conversation_root)
val Activity.conversation_kid_view: AppCompatTextView get() = findViewById(R.id.conversation_kid_view)
val Activity.conversation_papago_view: AppCompatTextView get() = findViewById(R.id.conversation_papago_view)
/**
 * A ConstraintLayout Group: its visibility is applied to every view it references, here the replay
 * area.
 */
val Activity.group_papago_conversation_replay_area: Group get() = findViewById(R.id.group_papago_conversation_replay_area)
/**
 * The close button of the shared header, found by its common id in this layout.
 */
val Activity.iv_common_header_close: ImageView get() = findViewById(R.id.iv_common_header_close)
val Activity.iv_papago_conversation_background: ImageView get() = findViewById(R.id.iv_papago_conversation_background)
val Activity.iv_papago_conversation_replay_icon: ImageView get() = findViewById(R.id.iv_papago_conversation_replay_icon)
/**
 * The radio group for choosing a language; only the chinese and japanese radio buttons are exposed
 * as their own properties.
 */
val Activity.lang_category_view: RadioGroup get() = findViewById(R.id.lang_category_view)
val Activity.papago_anim_view: LottieAnimationView get() = findViewById(R.id.papago_anim_view)
val Activity.rb_papago_conversation_chinese: RadioButton get() = findViewById(R.id.rb_papago_conversation_chinese)
val Activity.rb_papago_conversation_japanese: RadioButton get() = findViewById(R.id.rb_papago_conversation_japanese)
/**
 * Typed as the app's own SoundSearchButton, so the layout must declare that class for this id or
 * the read fails with a cast error.
 */
val Activity.ssb_papago_conversation_replay_button: SoundSearchButton get() = findViewById(R.id.ssb_papago_conversation_replay_button)
val Activity.tv_papago_conversation_mute: TextView get() = findViewById(R.id.tv_papago_conversation_mute)
