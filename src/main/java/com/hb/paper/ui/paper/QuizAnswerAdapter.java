/*
 * Adapts a list of quizzes into answer-card cells, each showing its 1-based position over a
 * background picked from the quiz's state. By default the background follows
 * getAnswersResultState, whose codes 0 to 3 are commented in the code. After
 * setIsShowAnswerIcon(true) it shows a selected or normal background by the answer-history flag
 * instead, and the label's checked state matches. Cells reuse views through a ViewHolder kept in
 * each view's tag.
 */
package com.hb.paper.ui.paper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.hb.common.android.view.BaseListAdapter;
import com.hb.paper.R;
import com.hb.paper.net.model.exam.QuizModel;

import java.util.List;

public class QuizAnswerAdapter extends BaseListAdapter<QuizModel> implements View.OnClickListener {
    private boolean showAnswerIcon = false;
    private boolean selectable = true;

    public QuizAnswerAdapter(Context context) {
        super(context);
    }

    public QuizAnswerAdapter(Context cxt, boolean selectable) {
        super(cxt);
        this.selectable = selectable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell inflates the layout and caches its two child views, while a reused cell reads
        // them from the tag, so the tag must only ever hold a ViewHolder.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.answer_item, null);
            holder = new ViewHolder();
            holder.label = (CheckedTextView) convertView.findViewById(R.id.ct_sequence);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_sequence_bg);

            // The click listener is attached only when selectable is false, once for each newly
            // inflated cell.
            if (!selectable) {
                convertView.setOnClickListener(this);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QuizModel uq = (QuizModel) getItem(position);
        // The label shows position + 1, so the first cell reads "1".
        holder.label.setText(String.valueOf(position + 1));

        int result = uq.getAnswersResultState();
        boolean history = uq.isAnwerHistory();

        if (!showAnswerIcon) {
            // A state outside 0 to 3 matches no case, leaving the image and text colour a recycled
            // view already had.
            switch (result) {
                case 0:// 没做
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.exam_card_unknown));
                    holder.label.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 1:// 正确
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.exam_card_correct));
                    holder.label.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 2:// 错误
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.exam_card_error));
                    holder.label.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 3:// 半对
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.exam_card_middle));
                    holder.label.setTextColor(context.getResources().getColor(R.color.white));
                    break;
            }
        } else {
            if (history) {
                // In this mode the label's checked state follows the history flag, and its text
                // colour is not set.
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.answer_item_bg_selected));
                holder.label.setChecked(true);
            } else {
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.answer_item_bg_normal));
                holder.label.setChecked(false);
            }
        }

        return convertView;
    }

    @Override
    public void addDataToHeader(List<QuizModel> arrayHeader) {
    }

    @Override
    public void addDataToFooter(List<QuizModel> arrayFooter) {
    }

    /**
     * Changing the mode redraws the visible cells through notifyDataSetChanged.
     */
    public void setIsShowAnswerIcon(boolean bb) {
        showAnswerIcon = bb;
        notifyDataSetChanged();
    }

    protected static class ViewHolder {
        private CheckedTextView label;
        ImageView image;
    }

    @Override
    public void onClick(View v) {
    }
}
