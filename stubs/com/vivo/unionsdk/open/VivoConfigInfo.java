// Stand-in for the game-platform SDK's init settings, which no registry here serves.
package com.vivo.unionsdk.open;

public class VivoConfigInfo {

    private boolean passPrivacy;

    public VivoConfigInfo setPassPrivacy(boolean passPrivacy) {
        this.passPrivacy = passPrivacy;
        return this;
    }

    @Override
    public String toString() {
        return "passPrivacy=" + passPrivacy;
    }
}
