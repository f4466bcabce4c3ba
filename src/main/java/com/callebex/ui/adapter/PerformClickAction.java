/*
 * Action that clicks a row's start button. The adapter passes it to the area picker as the
 * after-choice step, so choosing an area starts acceleration at once.
 */
package com.callebex.ui.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class PerformClickAction implements Function0<Unit> {

    final AccelerateSelectAppAdapter adapter;
    final AccelerateSelectAppAdapter.GameViewHolder holder;

    PerformClickAction(AccelerateSelectAppAdapter adapter, AccelerateSelectAppAdapter.GameViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public Unit invoke() {
        holder.startSpeedView.performClick();
        return null;
    }
}
