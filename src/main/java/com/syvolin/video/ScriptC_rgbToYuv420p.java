/*
 * Wraps the rgbtoyuv420p RenderScript script so Java code can set its globals and run its kernel
 * and function. Each setter packs the value, sends it to the script slot with the matching index,
 * and then caches it for the getter. Getters therefore report the last value set from Java, not
 * anything the script changed. Values reach the script only when a setter runs, so globals should
 * be set before forEach_disassemble or invoke_disassembleRotated is called.
 */
package com.syvolin.video;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

/**
 * RGB 转 YUV420p 的 RenderScript 封装
 */
public class ScriptC_rgbToYuv420p extends ScriptC {
    private static final String __rs_resource_name = "rgbtoyuv420p";
    // Constructor
    public  ScriptC_rgbToYuv420p(RenderScript rs) {
        // getIdentifier returns 0 when no raw resource of that name exists in the app's package,
        // and that id is passed on to ScriptC unchanged.
        this(rs,
                rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources().getIdentifier(
                        __rs_resource_name, "raw",
                        rs.getApplicationContext().getPackageName()));
    }

    public  ScriptC_rgbToYuv420p(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        __ALLOCATION = Element.ALLOCATION(rs);
        __BOOLEAN = Element.BOOLEAN(rs);
        // __U32 is the element that forEach_disassemble checks the input allocation against.
        __U32 = Element.U32(rs);
    }

    private Element __ALLOCATION;
    private Element __BOOLEAN;
    private Element __U32;
    /**
     * Boolean setters share one 1-byte packer and the w/h setters share one 4-byte packer; each is
     * created on first use and reset on every later use.
     */
    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_BOOLEAN;
    private FieldPacker __rs_fp_U32;
    /**
     * Slot indices tie each setter to a script global: aout 0, flipImage 1, flipRGB 2, rotated 3,
     * w 4, h 5.
     */
    private final static int mExportVarIdx_aout = 0;
    private Allocation mExportVar_aout;

    /**
     * An allocation is bound directly rather than packed into bytes.
     */
    public synchronized void set_aout(Allocation v) {
        setVar(mExportVarIdx_aout, v);
        mExportVar_aout = v;
    }

    public Allocation get_aout() {
        return mExportVar_aout;
    }

    public FieldID getFieldID_aout() {
        return createFieldID(mExportVarIdx_aout, null);
    }

    private final static int mExportVarIdx_flipImage = 1;
    private boolean mExportVar_flipImage;

    /**
     * synchronized because the three boolean setters share one packer; concurrent calls could
     * otherwise reset or overwrite each other's byte before setVar sends it.
     */
    public synchronized void set_flipImage(boolean v) {
        if (__rs_fp_BOOLEAN != null) {
            __rs_fp_BOOLEAN.reset();
        } else {
            __rs_fp_BOOLEAN = new FieldPacker(1);
        }
        // One boolean fills the 1-byte packer, which is why the packer must be reset before every
        // reuse; otherwise the add would exceed its capacity.
        __rs_fp_BOOLEAN.addBoolean(v);
        setVar(mExportVarIdx_flipImage, __rs_fp_BOOLEAN);
        mExportVar_flipImage = v;
    }

    public boolean get_flipImage() {
        return mExportVar_flipImage;
    }

    public FieldID getFieldID_flipImage() {
        return createFieldID(mExportVarIdx_flipImage, null);
    }

    private final static int mExportVarIdx_flipRGB = 2;
    private boolean mExportVar_flipRGB;

    public synchronized void set_flipRGB(boolean v) {
        if (__rs_fp_BOOLEAN != null) {
            __rs_fp_BOOLEAN.reset();
        } else {
            __rs_fp_BOOLEAN = new FieldPacker(1);
        }
        __rs_fp_BOOLEAN.addBoolean(v);
        setVar(mExportVarIdx_flipRGB, __rs_fp_BOOLEAN);
        mExportVar_flipRGB = v;
    }

    public boolean get_flipRGB() {
        return mExportVar_flipRGB;
    }

    public FieldID getFieldID_flipRGB() {
        return createFieldID(mExportVarIdx_flipRGB, null);
    }

    private final static int mExportVarIdx_rotated = 3;
    private boolean mExportVar_rotated;

    public synchronized void set_rotated(boolean v) {
        if (__rs_fp_BOOLEAN != null) {
            __rs_fp_BOOLEAN.reset();
        } else {
            __rs_fp_BOOLEAN = new FieldPacker(1);
        }
        __rs_fp_BOOLEAN.addBoolean(v);
        setVar(mExportVarIdx_rotated, __rs_fp_BOOLEAN);
        mExportVar_rotated = v;
    }

    public boolean get_rotated() {
        return mExportVar_rotated;
    }

    public FieldID getFieldID_rotated() {
        return createFieldID(mExportVarIdx_rotated, null);
    }

    private final static int mExportVarIdx_w = 4;
    private long mExportVar_w;

    /**
     * addU32 takes a long so any unsigned 32-bit value fits, from 0 to 4294967295; FieldPacker
     * rejects negative or larger values.
     */
    public synchronized void set_w(long v) {
        if (__rs_fp_U32 != null) {
            __rs_fp_U32.reset();
        } else {
            __rs_fp_U32 = new FieldPacker(4);
        }
        __rs_fp_U32.addU32(v);
        setVar(mExportVarIdx_w, __rs_fp_U32);
        mExportVar_w = v;
    }

    public long get_w() {
        return mExportVar_w;
    }

    public FieldID getFieldID_w() {
        return createFieldID(mExportVarIdx_w, null);
    }

    private final static int mExportVarIdx_h = 5;
    private long mExportVar_h;

    public synchronized void set_h(long v) {
        if (__rs_fp_U32 != null) {
            __rs_fp_U32.reset();
        } else {
            __rs_fp_U32 = new FieldPacker(4);
        }
        __rs_fp_U32.addU32(v);
        setVar(mExportVarIdx_h, __rs_fp_U32);
        mExportVar_h = v;
    }

    public long get_h() {
        return mExportVar_h;
    }

    public FieldID getFieldID_h() {
        return createFieldID(mExportVarIdx_h, null);
    }

    /**
     * Kernels and invokable functions are numbered separately: this kernel is index 1, while
     * disassembleRotated is index 0 among functions.
     */
    private final static int mExportForEachIdx_disassemble = 1;
    public Script.KernelID getKernelID_disassemble() {
        return createKernelID(mExportForEachIdx_disassemble, 57, null, null);
    }

    public void forEach_disassemble(Allocation ain) {
        forEach_disassemble(ain, null);
    }

    /**
     * Only an input is passed and the output is null, so results reach Java only through
     * allocations bound as globals, such as aout; sc may limit the cells processed.
     */
    public void forEach_disassemble(Allocation ain, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U32)) {
            throw new RSRuntimeException("Type mismatch with U32!");
        }
        forEach(mExportForEachIdx_disassemble, ain, null, null, sc);
    }

    private final static int mExportFuncIdx_disassembleRotated = 0;
    public void invoke_disassembleRotated(long length, long x, long y, long w, long h) {
        // Five U32 arguments of 4 bytes each give 20 bytes, packed in the order length, x, y, w,
        // h, which must match the function's parameters.
        FieldPacker disassembleRotated_fp = new FieldPacker(20);
        disassembleRotated_fp.addU32(length);
        disassembleRotated_fp.addU32(x);
        disassembleRotated_fp.addU32(y);
        disassembleRotated_fp.addU32(w);
        disassembleRotated_fp.addU32(h);
        invoke(mExportFuncIdx_disassembleRotated, disassembleRotated_fp);
    }
}
