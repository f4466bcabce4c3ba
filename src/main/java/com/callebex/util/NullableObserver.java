/*
 * Forwards each Observer callback to onChangedNullable, whose parameter is marked @Nullable;
 * onChanged is final, so subclasses implement only that method.
 */
package com.callebex.util;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

public abstract class NullableObserver<T> implements Observer<T> {
    @Override
    public final void onChanged(T t) {
        onChangedNullable(t);
    }

    protected abstract void onChangedNullable(@Nullable T value);
}
