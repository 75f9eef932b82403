package com.beldavex.majiabao.common.base;

import java.util.List;

/** An API answer whose data holds a list. */
public class BaseListBean<T> extends BaseBean<BaseListBean.ListData<T>> {

    public static class ListData<T> {
        private List<T> list;

        public List<T> getList() {
            return list;
        }
    }
}
