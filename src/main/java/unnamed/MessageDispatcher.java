/*
 * Splits a list of raw byte arrays into commands and passes each one to a MessageListener. An
 * array is used only if it has at least two bytes and its first byte is 0. If the second byte is
 * 0, the rest holds length-prefixed commands, each delivered on its own. Any other second byte
 * makes the array, minus its first byte, a single command.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.Iterator;
import java.util.List;

public class MessageDispatcher {
    /**
     * Receiver of every command; a null listener makes dispatch a no-op.
     */
    private MessageListener listener;

    public MessageDispatcher(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Stops at the end of the list; arrays that don't qualify are skipped rather than ending the
     * walk.
     */
    public final void dispatch(List list) {
        if (this.listener != null && list != null) {
            Iterator iterator = list.iterator();

            while(true) {
                byte[] data;
                ByteArray message;
                // The inner loops skip arrays shorter than two bytes, then those whose first byte
                // is not 0.
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        data = (byte[]) iterator.next();
                        message = new ByteArray(data);
                    } while(message.length < 2);
                } while(message.getUnsignedByte(0) != 0);

                switch(message.getUnsignedByte(1)) {
                    case 0:
                        // Drops the two header bytes. For 00 00 02 04 01 03 0A this leaves 02 04
                        // 01 03 0A, which the loop below splits into the command 04 01 and then
                        // stops at 03, since only one byte follows.
                        message.removeRange(0, 2);

                        // length-prefixed sub-messages
                        while(message.length > 0) {
                            int length = message.getUnsignedByte(0);
                            message.deleteByte(0);
                            // A declared length longer than what remains ends the walk, and the
                            // partial tail is dropped.
                            if (message.length < length) {
                                break;
                            }

                            ByteArray request = message.slice(0, length);
                            this.listener.handleMessage(request);
                            message.removeRange(0, length);
                        }
                        break;
                    default:
                        // Only the leading 0 is removed, so for 00 03 01 00 the listener gets 03
                        // 01 00, with command byte 3 first.
                        message.deleteByte(0);
                        this.listener.handleMessage(message);
                }
            }
        }
    }
}
