/*
 * Exposes one shared instance, created on the first getInstance call and returned on every later
 * call.
 */
package com.rentatro.kms.core;

/**
 * KMS 结果码
 */
public class KmsResultCode
{
    private static KmsResultCode mInstance = null;

    public static KmsResultCode getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new KmsResultCode();
        }
        return mInstance;
    }
}
