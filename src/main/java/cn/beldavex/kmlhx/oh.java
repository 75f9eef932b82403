package cn.beldavex.kmlhx;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Type capture: new oh<X>(){}.getType() gives X. */
public abstract class oh<T> {

    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
