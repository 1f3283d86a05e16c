/*
 * Groups two int id constants in a nested class; neither class can be instantiated.
 */
package ru.noties.markwon.resources;

public final class Resources2 {

    private Resources2() {

    }

    // resource id constants
    public static final class Id {

        public static final int markwon_drawables_scheduler = 2131296453;

        public static final int markwon_tables_scheduler = 2131296454;

        /**
         * Private, so Id serves only as a holder of constants.
         */
        private Id() {

        }
    }
}
