// Stand-in for Play services' ListenerHolder (play-services-base): ListenerKey names a registered
// listener (the listener itself and its type).
package com.google.android.gms.common.api.internal;

public final class ListenerHolder<L> {
    public static final class ListenerKey<L> {
        private final L listener;
        private final String type;

        public ListenerKey(L listener, String type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ListenerKey)) {
                return false;
            }
            ListenerKey<?> other = (ListenerKey<?>) o;
            return listener == other.listener && type.equals(other.type);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener) * 31 + type.hashCode();
        }
    }
}
