/*
 * Stores an unbounded bit index across a linked chain of nodes, each holding 64 bits, where index
 * i lives in node i / 64 at bit i % 64. Each operation handles its own word and recurses into next
 * with index - 64, creating nodes as needed. Insert and remove shift every higher bit by one
 * across word boundaries, so positions behave like list slots.
 */
package app.bravinix;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

// Bit set stored in chained 64-bit words; also reads header lines from a source.
public final class LongBitSet {
    /**
     * Kind 2 is a bit set whose next is the following 64-bit word; kind 0 reuses bits and next
     * for other data.
     */
    public final int kind;
    public long bits;
    public Object next;

    /**
     * Builds a kind-0 node holding a slot value and the activity; the bit methods cast next to
     * LongBitSet, so they apply only to kind-2 nodes.
     */
    public LongBitSet(BraviNixActivity activity, long slot) {
        this.kind = 0;
        this.bits = slot;
        this.next = activity;
    }

    public LongBitSet() {
        this.kind = 2;
        this.bits = 0;
    }

    @Override
    public String toString() {
        int kind = this.kind;
        switch (kind) {
            case 2: {
                LongBitSet next = (LongBitSet) this.next;
                if (next == null) {
                    return Long.toBinaryString(bits);
                }
                // Higher words print first: a node with bits 5 and a next node with bits 1 gives
                // "1xx101".
                return next.toString() + "xx" + Long.toBinaryString(bits);
            }
            default: {
                return super.toString();
            }
        }
    }

    public void setBit(int index) {
        // Index 130 walks two nodes down, creating them if absent, and sets bit 2 there.
        if (index >= 64) {
            ensureNext();
            ((LongBitSet) next).setBit(index - 64);
        } else {
            bits |= 1L << index;
        }
    }

    public void ensureNext() {
        LongBitSet next2 = (LongBitSet) this.next;
        if (next2 == null) {
            next = new LongBitSet();
        }
    }

    public boolean getBit(int index) {
        if (index >= 64) {
            // Reading beyond the chain also allocates nodes, so a getBit can lengthen the chain.
            ensureNext();
            return ((LongBitSet) next).getBit(index - 64);
        }
        return (bits & (1L << index)) != 0;
    }

    public void clearBit(int index) {
        // Clearing never allocates, because bits past the end of the chain are already zero.
        if (index >= 64) {
            LongBitSet next2 = (LongBitSet) this.next;
            if (next2 != null) {
                next2.clearBit(index - 64);
                return;
            }
            return;
        }
        bits &= ~(1L << index);
    }

    public int countBitsBelow(int index) {
        LongBitSet next2 = (LongBitSet) this.next;
        if (next2 == null) {
            long p = this.bits;
            if (index >= 64) {
                return Long.bitCount(p);
            }
            // Masks the bits strictly below index: for bits 0b1011 and index 3 the mask is 0b111,
            // giving 2.
            return Long.bitCount((long) ((1L << index) - 1) & p);
        }
        if (index < 64) {
            return Long.bitCount((this.bits & ((1L << index) - 1)));
        }
        int nextCount = next2.countBitsBelow(index - 64);
        // A higher index counts this whole word plus the part of next below index - 64.
        return nextCount + Long.bitCount(this.bits);
    }

    public boolean removeBit(int index) {
        if (index >= 64) {
            ensureNext();
            return ((LongBitSet) this.next).removeBit(index - 64);
        }
        long mask = 1L << index;
        long bits = this.bits;
        boolean result = (bits & mask) != 0;
        bits = bits & ~mask;
        this.bits = bits;
        long low = (mask - 1);
        // Keeps the bits below index and shifts those above it down one: for bits 0b1101 and index
        // 2 this gives 0b101. Bit 0 of the upper part is always clear, so the rotation never wraps
        // a one into bit 63.
        this.bits = (low & bits) | Long.rotateRight(~low & bits, 1);
        LongBitSet next = (LongBitSet) this.next;
        if (next != null) {
            // Next's lowest bit moves into bit 63, and next then shifts down in turn, so the
            // removal ripples along the whole chain.
            if (next.getBit(0)) {
                setBit(63);
            }
            ((LongBitSet) this.next).removeBit(0);
        }
        return result;
    }

    public void clearAll() {
        this.bits = 0;
        LongBitSet next = (LongBitSet) this.next;
        if (next != null) {
            next.clearAll();
        }
    }

    public void insertBit(int index, boolean z) {
        if (index >= 64) {
            ensureNext();
            ((LongBitSet) this.next).insertBit(index - 64, z);
            return;
        }

        long bits = this.bits;
        // Bit 63 is read before the shift, because the shift drops it.
        boolean carry = (bits & 0x8000000000000000L) != 0;
        long mask = (1L << index) - 1;
        long keep = bits & mask;
        long newLow = (bits & ~mask) << 1;
        // For bits 0b101 and index 1 this gives 0b1001; setting bit 1 then yields 0b1011.
        this.bits = keep | newLow;
        if (z) {
            setBit(index);
        } else {
            clearBit(index);
        }
        // A zero carry is still inserted when next exists, so every later word also shifts up by
        // one.
        if (carry || this.next != null) {
            ensureNext();
            ((LongBitSet) this.next).insertBit(0, carry);
        }
    }
}
