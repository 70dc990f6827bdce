/*
 * Groups six lists (alerts, groups, configs, tags, events and sensors), read after the base
 * record's fields. equals and hashCode treat the record as a value over those six lists, and
 * inherited fields take no part.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PduAggregate extends BaseRecord2 {
	
	List alerts;
	List configs;
	
	private List groups;
	private List tags;
	private List events;
	
	/**
	 * Null until deserializeFrom runs, like the other lists, which have no initializer.
	 */
	List sensors = null;
	
	@Override
	public final void deserializeFrom(final Deserializer deserializer)
			throws ReadException {
		super.deserializeFrom(deserializer);

		// Read order is alerts, groups, configs, tags, events, sensors. This differs from both the
		// declaration order and the equals order, and only this order must match the stream.
		this.alerts = deserializer.fillList(new ArrayList());
		this.groups = deserializer.fillList(new ArrayList());
		this.configs = deserializer.fillList(new ArrayList());
		this.tags = deserializer.fillList(new ArrayList());
		this.events = deserializer.fillList(new ArrayList());
		
		this.sensors = deserializer.fillList(new ArrayList());
	}

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            PduAggregate other = (PduAggregate) obj;
            if (this.configs == null) {
                if (other.configs != null) {
                    return false;
                }
            } else if (!this.configs.equals(other.configs)) {
                return false;
            }
            if (this.groups == null) {
                if (other.groups != null) {
                    return false;
                }
            } else if (!this.groups.equals(other.groups)) {
                return false;
            }
            if (this.sensors == null) {
                if (other.sensors != null) {
                    return false;
                }
            } else if (!this.sensors.equals(other.sensors)) {
                return false;
            }
            if (this.events == null) {
                if (other.events != null) {
                    return false;
                }
            } else if (!this.events.equals(other.events)) {
                return false;
            }
            if (this.alerts == null) {
                if (other.alerts != null) {
                    return false;
                }
            } else if (!this.alerts.equals(other.alerts)) {
                return false;
            }
            if (this.tags == null) {
                if (other.tags != null) {
                    result = false;
                }
            } else if (!this.tags.equals(other.tags)) {
                result = false;
            }
            return result;
        }
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode = hashCode * 31
            + (this.configs == null ? 0 : this.configs.hashCode());
        hashCode = hashCode * 31
            + (this.groups == null ? 0 : this.groups.hashCode());
        hashCode = hashCode * 31
            + (this.sensors == null ? 0 : this.sensors.hashCode());
        hashCode = hashCode * 31
            + (this.events == null ? 0 : this.events.hashCode());
        hashCode = hashCode * 31
            + (this.alerts == null ? 0 : this.alerts.hashCode());
        return hashCode * 31
            + (this.tags == null ? 0 : this.tags.hashCode());
    }
	
}
