/*
 * Static accessor for one TooltipSetupAdapter, created when the class loads, so every caller reads
 * and writes the same tooltip settings.
 */
package net.teldalix.did.face_auth.boundaries.selfid;

import net.teldalix.did.face_auth.contracts.TooltipViewProperties;

/**
 * Gives the process-wide holder of the tooltip settings.
 */
public final class TooltipSetupFactory {

    private static final TooltipSetupAdapter ADAPTER = new TooltipSetupAdapter();

    private TooltipSetupFactory() {
    }

    public static TooltipSetupAdapter getTooltipSetupAdapter() {
        return ADAPTER;
    }

    public static final class TooltipSetupAdapter {
        /**
         * Null until set. Both accessors are synchronized, so a value set on one thread is seen by
         * others.
         */
        private TooltipViewProperties tooltipViewProperties;

        public synchronized TooltipViewProperties getTooltipViewProperties() {
            return tooltipViewProperties;
        }

        public synchronized void setTooltipViewProperties(TooltipViewProperties tooltipViewProperties) {
            this.tooltipViewProperties = tooltipViewProperties;
        }
    }
}
