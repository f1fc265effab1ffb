// Stand-in for the marker type of a Play-services synthetic constructor (play-services-base,
// obfuscated), under the copy's name: it has no members.
package unnamed;

public final class DeathRecipientToken {
    private DeathRecipientToken() {
    }
}
