/*
 * Listener on an AccsConnection that acts only on responses; the bind, unbind, data and send
 * callbacks do nothing.
 */
package com.taobao.accs.internal;

import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;

final class ServiceDataListener extends AccsAbstractDataListener
{

    final AccsConnection owner;

    ServiceDataListener(AccsConnection accsconnection)
    {
        super();
        owner = accsconnection;
    }

    @Override
    public final void onBind(String s, int i, TaoBaseService.ExtraInfo extrainfo)
    {
    }

    @Override
    public final void onData(String s, String s1, String s2, byte abyte0[], TaoBaseService.ExtraInfo extrainfo)
    {
    }

    @Override
    public final void onResponse(String s, String s1, int i, byte abyte0[], TaoBaseService.ExtraInfo extrainfo)
    {
        // The response bytes and status code go to the owning connection first, then any pending
        // timeout is cancelled. Calling cancel(true) also interrupts the timeout task if it has
        // already started.
        AccsConnection.handleResponse(owner, abyte0, i);
        if (owner.timeoutFuture != null)
        {
            owner.timeoutFuture.cancel(true);
        }
    }

    @Override
    public final void onSendData(String s, String s1, int i, TaoBaseService.ExtraInfo extrainfo)
    {
    }

    @Override
    public final void onUnbind(String s, int i, TaoBaseService.ExtraInfo extrainfo)
    {
    }
}
