/*
 * Routes closing the window through the plugin's dispose, so closing and Cancel behave the same.
 */
package jp.elvera.basicplugins.filter;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FilterWindowListener extends WindowAdapter {

    final FilterPlugin owner;
    FilterWindowListener(FilterPlugin owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent ev) {
        owner.dispose();
    }

}
