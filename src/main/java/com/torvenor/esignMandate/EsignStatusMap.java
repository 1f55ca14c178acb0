/*
 * Maps EsignStatus ordinals to case numbers, with SUCCESS as 1 and FAILURE as 2. SUBMITTED keeps
 * 0, so with the declaration order FAILURE, SUCCESS, SUBMITTED the table is [2, 1, 0].
 */
package com.torvenor.esignMandate;

import com.torvenor.esignMandate.model.EsignStatus;

public abstract class EsignStatusMap {
    public static final int[] $SwitchMap$com$torvenor$esignMandate$model$EsignStatus;

    static {
        int[] mapping = new int[EsignStatus.values().length];
        try {
            mapping[EsignStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[EsignStatus.FAILURE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$torvenor$esignMandate$model$EsignStatus = mapping;
    }
}
