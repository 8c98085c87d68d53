package sw.pub;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TermProtoDefTest {
    /** conf() maps a command-mode code to its conference code (+100) unless confType is 1, and rejects unlisted codes. */
    @Test
    public void confMapsCommandCodes() {
        assertEquals(116, TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_ASKJOINCOMMAND, 1));
        assertEquals(TermProtoDef.CMD_CONMODE_ASKJOINCONFERENCE, TermProtoDef.conf(TermProtoDef.CMD_CMDMODE_ASKJOINCOMMAND, 2));
        for (int cmd = 103; cmd <= 119; cmd++) assertEquals(cmd + 100, TermProtoDef.conf(cmd, 0));
        assertEquals(0, TermProtoDef.conf(100, 2));
        assertEquals(0, TermProtoDef.conf(203, 2));
        assertEquals(100, TermProtoDef.conf(100, 1));
    }
}
