/*
 * Wraps a VciDevice and mirrors its state: the constructor registers this object as the device's
 * state callback and stores the state that call returns. Device callbacks arrive at onStateChange,
 * which swaps the stored state atomically and notifies the observers added through addListener
 * only when the state actually changes. connect, disconnect and createCll check the stored state
 * before delegating to the device; the remaining methods pass straight through.
 */
package com.bosch.pdu.vci.api;

import com.bosch.divaa.base.exception.VciException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;

import unnamed.CllException;
import unnamed.CllStateListener;
import unnamed.CllChannel;
import unnamed.VciDevice;
import unnamed.VciStateCallback;
import unnamed.VciStateObserver;
import unnamed.Obd2ProtocolScanner;
import unnamed.SensorSource;
import unnamed.LoggerFactory;
import unnamed.FlagBase;
import unnamed.PropertyBag;

public final class VciImpl implements VciStateCallback, Vci
{
  private Logger m_log = LoggerFactory.getLogger(getClass());
  private VciDevice m_device;
  /**
   * Raw list of VciStateObserver entries, guarded by m_lock.
   */
  private List m_listeners = new ArrayList();
  private Object m_lock = new Object();
  /**
   * Holds PDU_MODST_NOT_AVAIL only until the constructor stores the device's reported state.
   */
  private AtomicReference m_vciState = new AtomicReference(VciState.PDU_MODST_NOT_AVAIL);
    
  public VciImpl(VciDevice device)
  {
    m_device = device;
    // Registers this object for callbacks and adopts the state the device returns, so listeners
    // added later are given that state at once.
    m_vciState.set(device.setVciStateDriver(this));
  }

  /**
   * Only PDU_MODST_READY reaches the device; any other state logs a warning and returns without
   * throwing, unlike connect.
   */
  @Override
  public final void disconnect()
  {
    VciState state = getState();
    
    switch (state)
    {
      case PDU_MODST_READY:
        m_log.info("Disconnecting VCI");
        m_device.disconnect();
        break;
        
      default:
        m_log.warn("Could not disconnect VCI cause it has state {}", state);
    }
  }
  
  @Override
  public final DeviceInfo getDeviceInfo() throws VciException
  {
    return m_device.getDeviceInfo();
  }
  
  @Override
  public final void addCllStateListener(CllStateListener listener)
  {
    m_device.addCllStateListener(listener);
  }
  
  /**
   * Synchronized on this object rather than m_lock, so concurrent connect calls run one at a time.
   * PDU_MODST_AVAIL connects, PDU_MODST_READY is a no-op, and every other state throws.
   */
  @Override
  public final synchronized void connect() throws VciException, InterruptedException
  {
    VciState state = getState();
    
    switch (state)
    {
      case PDU_MODST_AVAIL:
        m_log.info("Connecting VCI");
        m_device.connect();
        break;
        
      case PDU_MODST_READY:
        m_log.info("VCI is already connected, skipping connect call");
        break;  
        
      default:
        m_log.warn("Could not connect VCI cause it has state {}", state);
        throw new VciException("Could not connect VCI cause it has state " + state);
    }
  }

  @Override
  public final void addListener(VciStateObserver listener)
  {
    // Adding the listener and replaying the current state both happen under the lock that
    // onStateChange uses for notifications, which keeps the two in order.
    synchronized (m_lock)
    { 
      m_listeners.add(listener);
      listener.onStateChange(getState());
    }
  }
  
  @Override
  public final void removeListener(VciStateObserver listener)
  {
    synchronized (m_lock)
    {
      m_listeners.remove(listener);
    }
  }
  
  private VciState getState()
  {
    return (VciState) m_vciState.get();
  }
  
  @Override
  public final void onStateChange(VciState state)
  {
    // The atomic swap gives each concurrent callback the value it replaced, so a repeated state,
    // e.g. READY followed by READY, is only logged and never notified.
    VciState oldState = (VciState) m_vciState.getAndSet(state);
    
    if (!oldState.equals(state))
    {
      m_log.info("VCI state changes to {}", state);
      
      // Listeners run while m_lock is held. The loop runs over a copy, so a listener may add or
      // remove listeners from within its callback.
      synchronized (m_lock)
      {
        if (m_listeners != null)
        {
          for (Object listener : new ArrayList(m_listeners))
          {
            if (listener != null)
            {
              ((VciStateObserver) listener).onStateChange(state);
            }
          }
        }
      }
    }
    else
    {
      m_log.info("VCI state ignored {}", state);
    }
  }
  
  /**
   * Delegates whatever the state, unlike connect and disconnect.
   */
  @Override
  public final void close()
  {
    m_device.close();
  }
  
  @Override
  public final CllChannel createCll(FlagBase options, List eventTypes, PropertyBag parameters)
      throws VciException, CllException
  {
    // Any state other than PDU_MODST_READY, including PDU_MODST_AVAIL, is refused before the
    // device is asked for a channel.
    if (!getState().equals(VciState.PDU_MODST_READY))
    {
      throw new VciException("Could not create CLL. VCI state = " + getState());
    }
    
    m_log.info("VCI connection status OK (PDU_MODST_AVAIL/PDU_MODST_READY)");
    
    return m_device.createCll(options, eventTypes, parameters);
  }
  
  @Override
  public final Obd2ProtocolScanner createObd2ProtocolScanner()
  {
    return m_device.createObd2ProtocolScanner(null);
  }
  
  @Override
  public final SensorSource getSensors()
  {
    return m_device.getSensors();
  }
}
