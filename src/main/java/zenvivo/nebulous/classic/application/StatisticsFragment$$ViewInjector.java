/*
 * Binds and unbinds the view fields of StatisticsFragment for ButterKnife. When the fragment calls
 * ButterKnife.inject(this, view), the library finds this class by its name and calls inject, which
 * fills each field from the inflated layout by resource id. reset sets the same fields back to
 * null. Both methods and the fragment's @InjectView fields must list the same views, or a field is
 * left unbound or keeps a reference to a released view.
 */
package zenvivo.nebulous.classic.application;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import zenvivo.nebulous.classic.R;

public class StatisticsFragment$$ViewInjector implements ButterKnife.Injector<StatisticsFragment> {
  /**
   * Each line looks up a view by id under source, throws an exception naming the field when that
   * id has no view, then casts the view to the field's type. The quoted text is used only in those
   * error messages, so it should match the field name.
   */
  @Override public void inject(ButterKnife.Finder finder, final StatisticsFragment target, Object source) {
    // These are the nine menu buttons: Done, All and one per game mode. The fragment sets itself
    // as their click listener and switches their backgrounds to show which one is selected.
    target.bDone = (Button) finder.castView(finder.findRequiredView(source, R.id.bDone, "field 'bDone'"), R.id.bDone, "field 'bDone'");
    target.bAll = (Button) finder.castView(finder.findRequiredView(source, R.id.bAll, "field 'bAll'"), R.id.bAll, "field 'bAll'");
    target.bFFA = (Button) finder.castView(finder.findRequiredView(source, R.id.bFFA, "field 'bFFA'"), R.id.bFFA, "field 'bFFA'");
    target.bTMS = (Button) finder.castView(finder.findRequiredView(source, R.id.bTMS, "field 'bTMS'"), R.id.bTMS, "field 'bTMS'");
    target.bTMS_TIME = (Button) finder.castView(finder.findRequiredView(source, R.id.bTMS_TIME, "field 'bTMS_TIME'"), R.id.bTMS_TIME, "field 'bTMS_TIME'");
    target.bSurvival = (Button) finder.castView(finder.findRequiredView(source, R.id.bSurvival, "field 'bSurvival'"), R.id.bSurvival, "field 'bSurvival'");
    target.bSoccer = (Button) finder.castView(finder.findRequiredView(source, R.id.bSoccer, "field 'bSoccer'"), R.id.bSoccer, "field 'bSoccer'");
    target.bMHM = (Button) finder.castView(finder.findRequiredView(source, R.id.bMHM, "field 'bMHM'"), R.id.bMHM, "field 'bMHM'");
    target.bCTF = (Button) finder.castView(finder.findRequiredView(source, R.id.bCTF, "field 'bCTF'"), R.id.bCTF, "field 'bCTF'");
    // The level bar and its caption, which showStats sets from the experience total.
    target.pbXP = (ProgressBar) finder.castView(finder.findRequiredView(source, R.id.pbXP, "field 'pbXP'"), R.id.pbXP, "field 'pbXP'");
    target.tvXP = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvXP, "field 'tvXP'"), R.id.tvXP, "field 'tvXP'");
    // showStats shows or hides tvStatus; each label from tvDots onward receives one formatted
    // statistic.
    target.tvStatus = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'"), R.id.tvStatus, "field 'tvStatus'");
    target.tvDots = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvDots, "field 'tvDots'"), R.id.tvDots, "field 'tvDots'");
    target.tvBlobEat = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvBlobEat, "field 'tvBlobEat'"), R.id.tvBlobEat, "field 'tvBlobEat'");
    target.tvBlobLost = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvBlobLost, "field 'tvBlobLost'"), R.id.tvBlobLost, "field 'tvBlobLost'");
    target.tvMassGained = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvMassGained, "field 'tvMassGained'"), R.id.tvMassGained, "field 'tvMassGained'");
    target.tvMassEjected = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvMassEjected, "field 'tvMassEjected'"), R.id.tvMassEjected, "field 'tvMassEjected'");
    target.tvTimesEjected = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvTimesEjected, "field 'tvTimesEjected'"), R.id.tvTimesEjected, "field 'tvTimesEjected'");
    target.tvTimesSplit = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvTimesSplit, "field 'tvTimesSplit'"), R.id.tvTimesSplit, "field 'tvTimesSplit'");
    target.tvBigBlob = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvBigBlob, "field 'tvBigBlob'"), R.id.tvBigBlob, "field 'tvBigBlob'");
    target.tvHighScore = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvHighScore, "field 'tvHighScore'"), R.id.tvHighScore, "field 'tvHighScore'");
    target.tvAverageScore = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvAverageScore, "field 'tvAverageScore'"), R.id.tvAverageScore, "field 'tvAverageScore'");
    target.tvRestarts = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvRestarts, "field 'tvRestarts'"), R.id.tvRestarts, "field 'tvRestarts'");
    target.tvLongLife = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvLongLife, "field 'tvLongLife'"), R.id.tvLongLife, "field 'tvLongLife'");
    target.tvGamesWon = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvGamesWon, "field 'tvGamesWon'"), R.id.tvGamesWon, "field 'tvGamesWon'");
    target.tvBHCollisions = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvBHCollisions, "field 'tvBHCollisions'"), R.id.tvBHCollisions, "field 'tvBHCollisions'");
    target.tvSMBHCollisions = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvSMBHCollisions, "field 'tvSMBHCollisions'"), R.id.tvSMBHCollisions, "field 'tvSMBHCollisions'");
    target.tvSMBHAbsorbed = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvSMBHAbsorbed, "field 'tvSMBHAbsorbed'"), R.id.tvSMBHAbsorbed, "field 'tvSMBHAbsorbed'");
  }

  /**
   * Clears every field that inject set, so the fragment keeps no views once its layout is
   * released; code that reads these fields afterwards sees null.
   */
  @Override public void reset(StatisticsFragment target) {
    target.bDone = null;
    target.bAll = null;
    target.bFFA = null;
    target.bTMS = null;
    target.bTMS_TIME = null;
    target.bSurvival = null;
    target.bSoccer = null;
    target.bMHM = null;
    target.bCTF = null;
    target.pbXP = null;
    target.tvXP = null;
    target.tvStatus = null;
    target.tvDots = null;
    target.tvBlobEat = null;
    target.tvBlobLost = null;
    target.tvMassGained = null;
    target.tvMassEjected = null;
    target.tvTimesEjected = null;
    target.tvTimesSplit = null;
    target.tvBigBlob = null;
    target.tvHighScore = null;
    target.tvAverageScore = null;
    target.tvRestarts = null;
    target.tvLongLife = null;
    target.tvGamesWon = null;
    target.tvBHCollisions = null;
    target.tvSMBHCollisions = null;
    target.tvSMBHAbsorbed = null;
  }
}
