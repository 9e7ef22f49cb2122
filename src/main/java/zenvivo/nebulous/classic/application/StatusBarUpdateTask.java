/*
 * Applies one frame of status-bar values to the main activity's views on the UI thread. The caller
 * computes the score, quest, time and XP values and passes them in. The status line's text and
 * visibility are worked out here from the client's connection state and the activity's
 * gameOverShown and idleWarningShown flags. Those flags persist between runs, so a message is
 * cleared once when its condition ends. Each view is written only when its value differs from what
 * it shows.
 */
package zenvivo.nebulous.classic.application;

import android.text.Spanned;
import android.view.View;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.ConnectionState;
import zenvivo.nebulous.game.GameClient;

class StatusBarUpdateTask
  implements Runnable
{
  final MainActivity mainActivity;
  final String playerScoreText;
  final int questProgressVisibility;
  final String questProgressText;
  final int timeVisibility;
  final Spanned timeSpanned;
  final String timeText;
  final float timeTextSize;
  final int timeTextColor;
  final int xpVisibility;
  final String xpText;
  final int xpProgress;
  
  StatusBarUpdateTask(MainActivity mainActivity, String playerScoreText, int questProgressVisibility, String questProgressText, int timeVisibility, Spanned timeSpanned, String timeText, float timeTextSize, int timeTextColor, int xpVisibility, String xpText, int xpProgress)
  {
    this.mainActivity = mainActivity;
    this.playerScoreText = playerScoreText;
    this.questProgressVisibility = questProgressVisibility;
    this.questProgressText = questProgressText;
    this.timeVisibility = timeVisibility;
    this.timeSpanned = timeSpanned;
    this.timeText = timeText;
    this.timeTextSize = timeTextSize;
    this.timeTextColor = timeTextColor;
    this.xpVisibility = xpVisibility;
    this.xpText = xpText;
    this.xpProgress = xpProgress;
  }
  
  @Override
  public void run()
  {
    // statusVisibility is the candidate and starts at GONE. appliedVisibility is the one applied,
    // and it stays VISIBLE on shutdown.
    int statusVisibility = View.GONE;
    int appliedVisibility = View.VISIBLE;
    // Branches with nothing new fall back to currentVisibility, which keeps the bar as it is.
    int currentVisibility = mainActivity.llStatus.getVisibility();
    String statusText = mainActivity.tvStatus.getText().toString();
    GameClient client = Settings.instance.client;
    if (client.getConnectionState() == ConnectionState.JOINED_GAME)
    {
      // GAME_OVER needs both a finished session and no one alive. On the first run after that no
      // longer holds, the flag is cleared and the bar hidden.
      if ((client.session.gameOver) && (client.session.countAlive() == 0))
      {
        statusText = mainActivity.getString(R.string.GAME_OVER);
        mainActivity.gameOverShown = true;
        statusVisibility = View.VISIBLE;
      }
      else if (mainActivity.gameOverShown)
      {
        statusText = "";
        mainActivity.gameOverShown = false;
      }
      else
      {
        statusVisibility = currentVisibility;
      }
    }
    else if (client.getConnectionState() != ConnectionState.DISCONNECTED)
    {
      // Warn during the last 10 seconds before the 2 minute idle timeout
      if (120000L - client.idleMillis < 10000L)
      {
        // The seconds left are truncated: idleMillis of 115500 leaves 4500 ms, shown as the IDLE
        // string plus " 4".
        statusText = mainActivity.getString(R.string.IDLE) + " " + (120000L - client.idleMillis) / 1000L;
        mainActivity.idleWarningShown = true;
        statusVisibility = View.VISIBLE;
      }
      else if (mainActivity.idleWarningShown)
      {
        // When the warning ends, the text is cleared once and statusVisibility stays GONE, hiding
        // the bar.
        statusText = "";
        mainActivity.idleWarningShown = false;
      }
      else if (mainActivity.gameOverShown)
      {
        // A game-over message left from a game is also hidden once the client is no longer in
        // JOINED_GAME.
        statusText = "";
        mainActivity.gameOverShown = false;
      }
      else
      {
        statusVisibility = currentVisibility;
      }
    }
    else
    {
      // When DISCONNECTED, the bar keeps its current visibility.
      statusVisibility = currentVisibility;
    }
    // A playerId of 0 or more overrides everything above: the bar is forced visible and shows
    // Server_Shutdown_ followed by that number. Only a negative playerId lets the computed
    // statusVisibility apply.
    if (client.playerId >= 0) {
      statusText = mainActivity.getString(R.string.Server_Shutdown_) + " " + client.playerId;
    } else {
      appliedVisibility = statusVisibility;
    }
    if (appliedVisibility != mainActivity.llStatus.getVisibility()) {
      mainActivity.llStatus.setVisibility(appliedVisibility);
    }
    // Text is written only while the bar is visible and differs from what tvStatus shows.
    if ((appliedVisibility == View.VISIBLE) && (!statusText.equals(mainActivity.tvStatus.getText().toString()))) {
      mainActivity.tvStatus.setText(statusText);
    }
    if (!playerScoreText.equals(mainActivity.tvPlayerScore.getText().toString())) {
      mainActivity.tvPlayerScore.setText(playerScoreText);
    }
    if (questProgressVisibility != mainActivity.tvQuestProgress.getVisibility()) {
      mainActivity.tvQuestProgress.setVisibility(questProgressVisibility);
    }
    // Quest text is set only while visible, so a hidden view keeps its old text.
    if ((questProgressVisibility == View.VISIBLE) && (!questProgressText.equals(mainActivity.tvQuestProgress.getText().toString()))) {
      mainActivity.tvQuestProgress.setText(questProgressText);
    }
    if (timeVisibility != mainActivity.tvTime.getVisibility()) {
      mainActivity.tvTime.setVisibility(timeVisibility);
    }
    if (timeVisibility == View.VISIBLE)
    {
      // A non-null timeSpanned takes precedence over timeText. It is compared by its plain
      // characters, so a change of styling alone does not replace it.
      if (timeSpanned != null)
      {
        if (!timeSpanned.toString().equals(mainActivity.tvTime.getText().toString())) {
          mainActivity.tvTime.setText(timeSpanned);
        }
      }
      else if (!timeText.equals(mainActivity.tvTime.getText().toString()))
      {
        mainActivity.tvTime.setText(timeText);
      }
      if (mainActivity.tvTime.getTextSize() != timeTextSize) {
        mainActivity.tvTime.setTextSize(timeTextSize);
      }
      // The colour is set on every visible run, without comparing.
      mainActivity.tvTime.setTextColor(timeTextColor);
    }
    if (mainActivity.rlXP.getVisibility() != xpVisibility) {
      mainActivity.rlXP.setVisibility(xpVisibility);
    }
    if (xpVisibility == View.VISIBLE)
    {
      if (!xpText.equals(mainActivity.tvXP.getText().toString())) {
        mainActivity.tvXP.setText(xpText);
      }
      // Progress is set only when it differs, and only while the XP view is visible.
      if (mainActivity.pbXP.getProgress() != xpProgress) {
        mainActivity.pbXP.setProgress(xpProgress);
      }
    }
  }
}
