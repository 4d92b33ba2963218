/*
 * Shows a confirmation screen after a submission. The caller passes a whoId string extra, initView
 * reads it and binds the views and button, and assignView then fills the title, status and message
 * for that id. assignView depends on initView having run first, since it uses both whoId and the
 * bound views. Pressing the button closes the screen.
 */
package com.cynolia.mone;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynolia.chezhijie.R;
import com.cynolia.tollclass.CommonActivity;

public class YySuccActivity extends CommonActivity {

	private TextView titleTV,statusTV,contentTV;
	private Button sureBtn;
	String whoId;

	@Override
	protected int getActivityTitle() {
		return 0;
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_yy_succ;
	}

	@Override
	protected void initView() {
		whoId = getIntent().getStringExtra("whoId");
		titleTV = (TextView) findViewById(R.id.titleTV);
		statusTV = (TextView) findViewById(R.id.statusTV);
		contentTV = (TextView) findViewById(R.id.contentTV);
		sureBtn = (Button) findViewById(R.id.sureBtn);
		sureBtn.setOnClickListener(this);
	}

	@Override
	protected void assignView() {
		// Only the ids 4 to 7 set any text; any other id, or a missing extra (null), leaves the
		// layout's own texts in place. Calling equals on the literal keeps a null whoId from
		// throwing.
		if("4".equals(whoId)){
			titleTV.setText("车险");
			statusTV.setText("预约成功");
			contentTV.setText("您的车险已提交成功\n我们尽快联系您，请保持电话畅通！");
		}else if("5".equals(whoId)){
			titleTV.setText("购车");
			statusTV.setText("询价成功");
			contentTV.setText("稍后有专业的汽车顾问为您服务\n请保持电话畅通！");
		}else if("6".equals(whoId)){
			titleTV.setText("贷款");
			statusTV.setText("预约成功");
			contentTV.setText("您的贷款已提交成功\n我们尽快联系您，请保持电话畅通！");
		}else if("7".equals(whoId)){
			titleTV.setText("需求");
			statusTV.setText("提交成功");
			contentTV.setText("稍后有专业的汽车顾问为您服务\n请保持电话畅通！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sureBtn:
			finish();
			break;
		}
	}
}
