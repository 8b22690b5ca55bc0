package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.Message;
import com.zenvetro.teraquitaine.alert.data.webservices.MessageWebservice;
import com.zalveza.tkmbusiness.operations.Read;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * Reads the message resource from the server. The base Read operation calls callReadWebservice and
 * uses the returned message as its result.
 */
public class ReadMessage extends Read<Message> {

    /**
     * The listener is kept through a WeakReference, and the id-only constructor passes null.
     */
    public ReadMessage(OperationListener<Message> listener, int id) {
        super(id, new WeakReference<OperationListener<Message>>(listener));
    }

    public ReadMessage(int id) {
        this(null, id);
    }

    @Override
    protected Message callReadWebservice(RestAdapter restAdapter, int id) throws RetrofitError {
        MessageWebservice webservice = restAdapter.create(MessageWebservice.class);
        // readMessage takes no arguments, so the id stored by the base class is not part of this
        // request.
        return webservice.readMessage();
    }

}
