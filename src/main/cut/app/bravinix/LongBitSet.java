// Cut from app/bravinix/LongBitSet.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
    }

    public LongBitSet(bc.h source) {
        this.kind = 1;
        source.getClass();  // null check
        this.next = source;
        // bits begins at 262144, is passed to the source on each line read, and drops by each
        // line's length.
        this.bits = 262144;


    public ob.l_2 readHeaders() throws EOFException {
        c4.d_2 headers = new c4.d_2(5);
        while (true) {
            String line = ((bc.h) this.next).m(this.bits);
            this.bits -= (long) line.length();
            // An empty line ends the block and returns the headers read so far.
            if (line.length() == 0) {
                return headers.b();
            }
            int i = fb.m_2.D(line, ':', 1, 4);
            if (i != -1) {
                String name = line.substring(0, i);
                headers.a(name, line.substring(i + 1));
                continue;
            }
            // a leading ':' or no separator gives an empty name
            if (line.charAt(0) == ':') {
                headers.a("", line.substring(1));
                continue;
            }
            headers.a("", line);
        }
    }

