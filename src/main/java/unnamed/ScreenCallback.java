package unnamed;

import java.util.Vector;

// What RequestQueue reports back to the screen that queued a request.
public interface ScreenCallback
{
	void onRecordsLoaded(RecordList list);
	void onRecordsFailed();
	void onNicknameLoaded(String nickname);
	void onNicknameFailed(int code);
	void onRecommendationsLoaded(Vector urls);
	void onRecommendationsFailed();
	void onScoreSubmitted(String text);
	void onSubmitFailed();
	void onRegistered(String nickname, String message);
	void onRegisterFailed(String message, int code);
	void onReportSent(int index);
	void onReportFailed();
}
