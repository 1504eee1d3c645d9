/*
 * Offers two- and three-element value holders with public final fields. They do not override
 * equals or hashCode, so two tuples with equal items still count as different map keys.
 */
package kd.wtc.wtbs.common.util;

/**
 * Small immutable tuples with public fields.
 */
public final class Tuples {

    private Tuples() {
    }

    public static class Tuple2<T1, T2> {
        public final T1 item1;
        public final T2 item2;

        public Tuple2(T1 item1, T2 item2) {
            this.item1 = item1;
            this.item2 = item2;
        }

        @Override
        public String toString() {
            // Prints as "(a, b)" from each item's toString, and a null item prints as null; Tuple3
            // has no such override.
            return "(" + item1 + ", " + item2 + ")";
        }
    }

    public static class Tuple3<T1, T2, T3> {
        public final T1 item1;
        public final T2 item2;
        public final T3 item3;

        public Tuple3(T1 item1, T2 item2, T3 item3) {
            this.item1 = item1;
            this.item2 = item2;
            this.item3 = item3;
        }
    }
}
