/*
 * Mutable holder filled through setters, one instance per SIM entry. Only iccId can be read back
 * through a getter; the other fields are public and read directly.
 */
package unnamed;

/**
 * One active SIM as listed by SubscriptionHelper: display name, ICCID (or the subscriber id when
 * the ICCID is empty), roaming flag ("0"/"1") and slot index.
 */
public class SimInfo {
    public String name;
    public String iccId;
    /**
     * Kept as a String, not a boolean, so it can be passed on as text unchanged.
     */
    public String roaming;
    /**
     * Stays 0 until set, and 0 is also the index of the first slot.
     */
    public int slotIndex;

    public void setName(String name) {
        this.name = name;
    }

    public String getIccId() {
        return iccId;
    }

    public void setIccId(String iccId) {
        this.iccId = iccId;
    }

    public void setRoaming(String roaming) {
        this.roaming = roaming;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }
}
