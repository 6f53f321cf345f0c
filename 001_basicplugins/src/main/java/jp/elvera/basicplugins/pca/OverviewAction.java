/*
 * Action for the result panel's "< Overview" button, whose label doubles as its tooltip; when
 * performed, it asks the owning plugin to show its overview if one is set.
 */
package jp.elvera.basicplugins.pca;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class OverviewAction extends AbstractAction
{
    final PcaResultPanel resultPanel;

    // コンストラクタ
    OverviewAction(PcaResultPanel resultPanel) {
        super("< Overview"); //$NON-NLS-1$
        this.resultPanel = resultPanel;
        putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
    }


    public void actionPerformed(ActionEvent e) {
        if (resultPanel.pca != null)  {
            resultPanel.pca.showOverview();
        }
    }
}
