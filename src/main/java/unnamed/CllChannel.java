package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.io.Closeable;

/**
 * Communication Layer channel.
 */
public interface CllChannel extends Closeable {
	
    /**
     * close is redeclared without IOException, so callers need no checked-exception handling when
     * closing.
     */
    void connect();

    void disconnect();

    /**
     * Returns status of the channel.
     *
     * @return status of the channel
     */
    PropertyBag getStatus();

    /**
     * Returns configuration properties of the channel.
     *
     * @return configuration properties of the channel
     */
    FlagBase getConfig();

    /**
     * Returns current set of communication parameters.
     *
     * @return current set of communication parameters
     */
    ComParamList getComParams();

    /**
     * Sends a COP.
     *
     * @param type the COP type.
     * @param data data that is sent.
     * @return a request for sending a COP
     */
    CopHandle sendCop(CopType type, ByteArray data);

    /**
     * Starts a cop without data.
     */
    CopHandle startCop(CopType type);

    /**
     * Like startCop, but also carries pduFlagData. sendCop takes the data as the COP payload
     * instead.
     */
    CopHandle startCopWithData(CopType type, ByteArray pduFlagData);

    /**
     * Adds a listener to listen for COP events.
     *
     * @param listener the listener.
     */
    void addListener(CopListener listener);

    /**
     * Removes a listener that listens for COP events.
     *
     * @param listener the listener.
     */
    void removeListener(CopListener listener);

    /**
     * Closes this CLL.
     */
    @Override
    void close();

    /**
     * Resets the channel.
     */
    void reset();

    /**
     * Gets the unique response IDs table for a given response ID.
     *
     * @param id response ID
     * @return table with unique response IDs
     */
    UniqueResponseIdTable getResponseIdTable(Integer id);

    /**
     * Returns the state of this channel.
     *
     * @return the state.
     */
    CllState getState();

    /**
     * Indicates whether this CLL is open or not.
     *
     * @return true if this CLL is open, false otherwise.
     */
    boolean isOpen();
}
