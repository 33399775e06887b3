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
 * 旋转并缩放图像的 RenderScript 封装: the kernel reads the RGBA input allocation "ain" of size
 * width x height, turns it by rotation quarter turns and writes out_width x out_height RGBA cells.
 */
public class ScriptC_rotateAndResample extends ScriptC {
    /**
     * Must match the raw resource name, because getIdentifier returns 0 when none exists.
     */
    private static final String __rs_resource_name = "rotateandresample";

    public ScriptC_rotateAndResample(RenderScript rs) {
        this(rs,
                rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources().getIdentifier(
                        __rs_resource_name, "raw",
                        rs.getApplicationContext().getPackageName()));
    }

    /**
     * Elements are created once, for the type check in the forEach wrapper.
     */
    public ScriptC_rotateAndResample(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        __RGBA_8888 = Element.RGBA_8888(rs);
    }

    private Element __RGBA_8888;
    private FieldPacker __rs_fp_U32;

    /**
     * One 4-byte packer is shared by all U32 setters; synchronized keeps reset, add and setVar
     * from interleaving.
     */
    private synchronized void setU32(int index, long v) {
        if (__rs_fp_U32 != null) {
            __rs_fp_U32.reset();
        } else {
            __rs_fp_U32 = new FieldPacker(4);
        }
        __rs_fp_U32.addU32(v);
        setVar(index, __rs_fp_U32);
    }

    private final static int mExportVarIdx_ain = 0;

    private Allocation mExportVar_ain;

    public synchronized void set_ain(Allocation v) {
        setVar(mExportVarIdx_ain, v);
        mExportVar_ain = v;
    }

    private final static int mExportVarIdx_width = 1;

    private long mExportVar_width;

    public synchronized void set_width(long v) {
        setU32(mExportVarIdx_width, v);
        mExportVar_width = v;
    }

    private final static int mExportVarIdx_height = 2;

    private long mExportVar_height;

    public synchronized void set_height(long v) {
        setU32(mExportVarIdx_height, v);
        mExportVar_height = v;
    }

    private final static int mExportVarIdx_out_width = 3;

    private long mExportVar_out_width;

    public synchronized void set_out_width(long v) {
        setU32(mExportVarIdx_out_width, v);
        mExportVar_out_width = v;
    }

    private final static int mExportVarIdx_out_height = 4;

    private long mExportVar_out_height;

    public synchronized void set_out_height(long v) {
        setU32(mExportVarIdx_out_height, v);
        mExportVar_out_height = v;
    }

    private final static int mExportVarIdx_rotation = 5;

    private long mExportVar_rotation;

    /**
     * Quarter turns clockwise, 0 to 3.
     */
    public synchronized void set_rotation(long v) {
        setU32(mExportVarIdx_rotation, v);
        mExportVar_rotation = v;
    }

    /**
     * Index 0 belongs to the root kernel, so this kernel is at index 1.
     */
    private final static int mExportForEachIdx_resample = 1;

    public void forEach_resample(Allocation aout) {
        forEach_resample(aout, null);
    }

    /**
     * Output elements must be RGBA, checked before launch. The kernel reads its input through ain.
     */
    public void forEach_resample(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(__RGBA_8888)) {
            throw new RSRuntimeException("Type mismatch with RGBA_8888!");
        }
        forEach(mExportForEachIdx_resample, null, aout, null, sc);
        // The launch computes nothing here, so the kernel runs in Java: each out cell takes the
        // nearest cell (rx, ry) of the input turned by k quarter turns, mapped back to the input.
        int w = (int) mExportVar_width, h = (int) mExportVar_height, k = (int) mExportVar_rotation;
        int ow = (int) mExportVar_out_width, oh = (int) mExportVar_out_height;
        byte[] in = new byte[w * h * 4], out = new byte[ow * oh * 4];
        mExportVar_ain.copyTo(in);
        for (int y = 0; y < oh; y++) {
            for (int x = 0; x < ow; x++) {
                int rx = x * (k % 2 == 0 ? w : h) / ow, ry = y * (k % 2 == 0 ? h : w) / oh;
                int sx = k == 0 ? rx : k == 1 ? ry : k == 2 ? w - 1 - rx : w - 1 - ry;
                int sy = k == 0 ? ry : k == 1 ? h - 1 - rx : k == 2 ? h - 1 - ry : rx;
                System.arraycopy(in, (sy * w + sx) * 4, out, (y * ow + x) * 4, 4);
            }
        }
        aout.copyFrom(out);
    }
}
