package com.evronia.yayagushi.module.search.ui.adapter;

import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.listener.OnAnimationEndListener;

/**
 * Navigation for a resource row, run once its click animation has finished.
 */
class SearchAdapter$2$1 implements OnAnimationEndListener {
    final SearchAdapter$2 this$1;
    final View val$view;

	SearchAdapter$2$1(SearchAdapter$2 listener, View view) {
		this.this$1 = listener;
		this.val$view = view;
	}

	@Override // com.evronia.yayagushi.utils.listener.OnAnimationEndListener
	public void onAnimationEnd() {
		// Type 2 is video. It resumes from the listen record when one exists.
		if (((Integer) this.val$view.getTag(R.id.resource_type)).intValue() == 2) {
			// The tag must hold a Long, or this unboxing cast throws.
			long resourceId = (long) this.val$view.getTag(R.id.entity_id);
			ListenRecord listenRecordByIdAndType = ListenRecordDatabaseHelper.getListenRecordByIdAndType(resourceId, 2);
			if (listenRecordByIdAndType != null) {
				long chapterPosition = listenRecordByIdAndType.chapterPosition;
				int chapterSection = listenRecordByIdAndType.chapterSection;
				// The stored position is multiplied by 1000 before playback, so 42 becomes 42000.
				JumpManager.playVideo(this.val$view.getContext(), resourceId, true, chapterPosition * 1000, chapterSection);
				return;
			}
			// A video with no listen record opens its detail page instead of playing.
			JumpManager.openResourceDetailQuiet(this.val$view.getContext(), resourceId, false);
			return;
		}
		JumpManager.openResourceDetail(this.val$view.getContext(), (long) this.val$view.getTag(R.id.entity_id));
	}
}
