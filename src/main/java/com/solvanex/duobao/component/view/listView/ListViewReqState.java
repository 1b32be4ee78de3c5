/*
 * Enumerates three request states, None, Refresh and LoadMore, with no fields or behaviour.
 */
package com.solvanex.duobao.component.view.listView;

public enum ListViewReqState {
    None,Refresh,LoadMore
}
