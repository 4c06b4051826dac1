/*
 * Adapts a list of quiz history records to rows that show submit time and score, and opens a
 * record's answer card when its row is tapped. Each row's holder remembers its current position,
 * and onClick maps the tapped view back to its record. openAnswerCard configures the practice-exam
 * manager through HistoryExam.setPaper, then starts LookAnswerCardActivity with the record's paper
 * and answer-info ids. The two add methods merge new records and skip any already present by
 * equals.
 */
package com.hb.weex.ui.exam;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.common.android.view.BaseListAdapter;
import com.hb.practice.ui.paper.LookAnswerCardActivity;
import com.hb.weex.R;
import com.hb.weex.net.model.course.TestRecordList;

import java.util.ArrayList;
import java.util.List;

public class TestRecordAdapter extends BaseListAdapter<TestRecordList> implements OnClickListener{


    public TestRecordAdapter(Context context) {
        super(context);
    }

    class HistoryViewHolder
    {
        /**
         * Rewritten on every bind, so a recycled row always points at the record it currently
         * shows.
         */
        int position;
        TextView submitTimesView;
        TextView scoreView;
        TextView resolveView;

    }

    private void openAnswerCard(TestRecordList record){
        if (record != null) {
            // The manager is configured before the answer card screen opens.
            HistoryExam.setPaper();
            Intent intent = new Intent(context, LookAnswerCardActivity.class);
            intent.putExtra(".PARAM_EXAM_STATE", false);
            intent.putExtra(".PARAM_EXAMNAME", "课后测验");
            intent.putExtra(".PARAM_PAPERID", record.getPractiseAnswerExamPaperId());
            intent.putExtra(".PARAM_CURRENT_PRACTICE_INFOID", record.getHistoryAnswerInfoId());
            context.startActivity(intent);
        }
    }

    @Override
    public void addDataToFooter(List<TestRecordList> data) {
        if (dataList == null) {
            dataList = new ArrayList<TestRecordList>();
        }

        if (data != null) {
            for (TestRecordList innerData : data) {
                // New records keep their order and are appended only if not already in the list,
                // so existing [B] plus [A, B] gives [B, A].
                if (dataList.indexOf(innerData) < 0) {
                    dataList.add(dataList.size(), innerData);
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public void addDataToHeader(List<TestRecordList> data) {

        if (dataList == null) {
            dataList = new ArrayList<TestRecordList>();
        }

        if (data != null) {

            // Adding to the header replaces the whole list rather than merging with it.
            if (dataList != null && !dataList.isEmpty()) {
                dataList.clear();
            }

            // Walking backwards while inserting at index 0 keeps the order of data. A duplicate
            // keeps its last position, so [A, B, A] yields [B, A].
            for (int i = data.size()-1; i >= 0; i--) {
                TestRecordList innerData = data.get(i);
                if (dataList.indexOf(innerData) < 0) {
                    dataList.add(0, innerData);
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new HistoryViewHolder();

            convertView = inflater.inflate(R.layout.activity_exam_history_item, null);
            viewHolder.submitTimesView = (TextView) convertView.findViewById(R.id.submit_times);
            viewHolder.scoreView = (TextView) convertView.findViewById(R.id.item_text_score);
            viewHolder.resolveView = (TextView) convertView.findViewById(R.id.exam_resolve);
            // The listener and holder are attached once per inflated view and reused when the view
            // is recycled.
            convertView.setOnClickListener(this);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }
        viewHolder.position = position;
        TestRecordList item = (TestRecordList) dataList.get(position);
        viewHolder.submitTimesView.setText(item.getSubmitPaperTime());
        Double score = item.getScore();
        // Negative scores display as 0, so -1 gives 0分 and 85.5 gives 85.5分.
        String text = score >= 0 ? score + "" : "0";
        viewHolder.scoreView.setText(text + "分");

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {

            switch (v.getId()) {
            }

            // The tag set in getView leads back to the tapped row's position in dataList.
            HistoryViewHolder data = (HistoryViewHolder) v.getTag();
            if (data != null) {
                TestRecordList item = (TestRecordList) dataList.get(data.position);

                openAnswerCard(item);



            }

        }
    }


}
