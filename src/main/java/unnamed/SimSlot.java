/*
 * Three SIM roles, listed in order: data, voice and call.
 */
package unnamed;

public enum SimSlot {
    DATA_SIM,
    VOICE_SIM,
    CALL_SIM;


    private SimSlot() {
    }
}
