package zenvivo.nebulous.classic.application;

import android.text.Spanned;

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
    // i is the candidate status visibility and starts at GONE (8). k is the one applied, and it
    // stays VISIBLE (0) on shutdown.
    int i = 8;
    int k = 0;
    int m = mainActivity.llStatus.getVisibility();
    String str = mainActivity.tvStatus.getText().toString();
    GameClient localGameClient = Settings.instance.client;
    if (localGameClient.getConnectionState() == ConnectionState.JOINED_GAME)
    {
      // The game-over text appears once no players are alive, and the next run without that state
      // clears it.
      if ((localGameClient.session.gameOver) && (localGameClient.session.countAlive() == 0))
      {
        str = mainActivity.getString(R.string.GAME_OVER);
        mainActivity.gameOverShown = true;
        i = 0;
      }
      else if (mainActivity.gameOverShown)
      {
        str = "";
        mainActivity.gameOverShown = false;
      }
      else
      {
        // Otherwise the current visibility and text are kept.
        i = m;
      }
    }
    else if (localGameClient.getConnectionState() != ConnectionState.DISCONNECTED)
    {
      // Warn during the last 10 seconds before the 2 minute idle timeout
      if (120000L - localGameClient.idleMillis < 10000L)
      {
        // Remaining seconds are truncated, e.g. idleMillis 112500 leaves 7500 ms and shows 7.
        str = mainActivity.getString(R.string.IDLE) + " " + (120000L - localGameClient.idleMillis) / 1000L;
        mainActivity.idleWarningShown = true;
        i = 0;
      }
      else if (mainActivity.idleWarningShown)
      {
        // When the warning ends, the text is cleared once and i stays GONE, hiding the bar.
        str = "";
        mainActivity.idleWarningShown = false;
      }
      else if (mainActivity.gameOverShown)
      {
        str = "";
        mainActivity.gameOverShown = false;
      }
      else
      {
        i = m;
      }
    }
    else
    {
      i = m;
    }
    // A non-negative playerId overrides every other status with the shutdown message and keeps the
    // bar visible.
    if (localGameClient.playerId >= 0) {
      str = mainActivity.getString(R.string.Server_Shutdown_) + " " + localGameClient.playerId;
    } else {
      k = i;
    }
    // Each view is written only when it differs from its current state, to avoid redundant
    // updates.
    if (k != mainActivity.llStatus.getVisibility()) {
      mainActivity.llStatus.setVisibility(k);
    }
    // Text is set only while the bar is visible.
    if ((k == 0) && (!str.equals(mainActivity.tvStatus.getText().toString()))) {
      mainActivity.tvStatus.setText(str);
    }
    if (!playerScoreText.equals(mainActivity.tvPlayerScore.getText().toString())) {
      mainActivity.tvPlayerScore.setText(playerScoreText);
    }
    if (questProgressVisibility != mainActivity.tvQuestProgress.getVisibility()) {
      mainActivity.tvQuestProgress.setVisibility(questProgressVisibility);
    }
    if ((questProgressVisibility == 0) && (!questProgressText.equals(mainActivity.tvQuestProgress.getText().toString()))) {
      mainActivity.tvQuestProgress.setText(questProgressText);
    }
    if (timeVisibility != mainActivity.tvTime.getVisibility()) {
      mainActivity.tvTime.setVisibility(timeVisibility);
    }
    if (timeVisibility == 0)
    {
      // Spanned text takes priority over the plain timeText when present.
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
      // The colour is set on every run, without a comparison.
      mainActivity.tvTime.setTextColor(timeTextColor);
    }
    if (mainActivity.rlXP.getVisibility() != xpVisibility) {
      mainActivity.rlXP.setVisibility(xpVisibility);
    }
    if (xpVisibility == 0)
    {
      if (!xpText.equals(mainActivity.tvXP.getText().toString())) {
        mainActivity.tvXP.setText(xpText);
      }
      if (mainActivity.pbXP.getProgress() != xpProgress) {
        mainActivity.pbXP.setProgress(xpProgress);
      }
    }
  }
}
