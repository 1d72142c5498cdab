/*
 * Binds ConversationSearchFragment's conversation list, reading the fragment's datas at each call
 * so the adapter follows changes the fragment makes to it. Each entry's class picks the view type:
 * a ConversationResp is an answer, anything else a question. Both types inflate one shared item
 * layout, and onCreateViewHolder hides every part of it but the matching text, so each holder kind
 * fits its view type and binding only fills that text.
 */
package com.nhncorp.jrapp.screen.message

import air.com.nhncorp.jrapp.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.nhncorp.jrapp.data.resp.ConversationResp

/**
 * The conversation bubbles of the fragment's list: a String is the child's side (the listen prompt),
 * a ConversationResp is Junie's answer.
 */
class ConversationAdapter(private val fragment: ConversationSearchFragment) :
    RecyclerView.Adapter<ConversationSearchFragment.ConversationViewHolder>() {

    override fun getItemCount() = fragment.datas.size

    /**
     * Any entry that isn't a ConversationResp counts as a question, not only a String.
     */
    override fun getItemViewType(position: Int) = if (fragment.datas[position] is ConversationResp) TYPE_ANSWER else TYPE_QUESTION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationSearchFragment.ConversationViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_conversation_a_item, parent, false)
        val answer = viewType == TYPE_ANSWER
        // One item layout holds both sides; each holder shows only its own text.
        listOf(R.id.stmtQuestionText, R.id.stmtAnswerText, R.id.imageAnswer, R.id.textAnswerImageCopyright,
            R.id.layoutSeachLink, R.id.a_text, R.id.go_to_view, R.id.image, R.id.image_from_text)
            .forEach { itemView.findViewById<View>(it)?.visibility = View.GONE }
        // The safe-call skips a view the layout doesn't contain instead of failing.
        itemView.findViewById<View>(if (answer) R.id.stmtAnswerText else R.id.stmtQuestionText)?.visibility = View.VISIBLE
        return if (answer) ConversationSearchFragment.AnswerViewHolder(itemView) else ConversationSearchFragment.QuestionViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ConversationSearchFragment.ConversationViewHolder, position: Int) {
        val data = fragment.datas[position]
        // The cast to ConversationResp holds because RecyclerView only hands an answer holder to
        // positions whose view type is TYPE_ANSWER.
        when (holder) {
            is ConversationSearchFragment.AnswerViewHolder -> holder.text?.text = (data as ConversationResp).nlg
            is ConversationSearchFragment.QuestionViewHolder -> holder.text?.text = data.toString()
        }
    }

    companion object {
        private const val TYPE_QUESTION = 0
        private const val TYPE_ANSWER = 1
    }
}
