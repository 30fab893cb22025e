package app.codec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A message sent as the list of its fields. Messages are equal when class and fields are equal.
 */
public class BaseMessage {
    public final List<Object> fields;

    public BaseMessage(List<?> fields) {
        this.fields = new ArrayList<>(fields);
    }

    public List<Object> toList() {
        return fields;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && fields.equals(((BaseMessage) o).fields);
    }

    @Override
    public int hashCode() {
        return fields.hashCode();
    }

    /** Builds a message from its field list. */
    public static class Factory<M> {
        final Function<List<?>, M> create;

        public Factory(Function<List<?>, M> create) {
            this.create = create;
        }

        public M fromList(List<? extends Object> list) {
            return create.apply(list);
        }
    }
}
