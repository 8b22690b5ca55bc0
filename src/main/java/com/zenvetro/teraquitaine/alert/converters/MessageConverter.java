/*
 * Loads one message from the server through MessageDAO and hands the caller a MessageBM instead of
 * the raw Message. Errors and no-connection signals are forwarded unchanged. The start and end
 * dates arrive as strings and are parsed into dates during the conversion.
 */
package com.zenvetro.teraquitaine.alert.converters;

import com.zenvetro.teraquitaine.alert.businesses.models.MessageBM;
import com.zenvetro.teraquitaine.alert.dao.MessageDAO;
import com.zenvetro.teraquitaine.alert.data.resources.Message;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.utils.DateUtils;
import com.zalveza.tkmbusiness.operations.OperationException;

public class MessageConverter {

    private MessageDAO messageDAO;

    public MessageConverter() {
        this.messageDAO = new MessageDAO();
    }

    public void loadMessageOnServer(final BusinessListener listener) {
        this.messageDAO.loadMessageOnServer(new BusinessListener() {
            @Override
            public void onSuccess(Object result) {
                // The DAO result must be a Message for this cast to succeed.
                listener.onSuccess(messageBMFromMessageDTO((Message) result));
            }

            @Override
            public void onError(OperationException error) {
                listener.onError(error);
            }

            @Override
            public void onNoConnectionError() {
                listener.onNoConnectionError();
            }
        });
    }

    private MessageBM messageBMFromMessageDTO(Message dto) {
        MessageBM bm = new MessageBM();
        bm.id = dto.id;
        bm.description = dto.description;
        // Both dates go through DateUtils.dateFromString, so what the model holds for a malformed
        // or missing string depends on that helper.
        bm.startDate = DateUtils.dateFromString(dto.start_date);
        bm.endDate = DateUtils.dateFromString(dto.end_date);
        return bm;
    }

}
