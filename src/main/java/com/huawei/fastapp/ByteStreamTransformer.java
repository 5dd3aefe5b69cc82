/*
 * Byte transformer of kind 2, the value passed to the base and exposed as TYPE. It wraps response
 * builders with an OutputTransform and input streams with an InputTransform, both built from the
 * inherited type.
 */
package com.huawei.fastapp;

import java.io.InputStream;

public final class ByteStreamTransformer extends ByteTransformerBase
{
    public static final int TYPE = 2;

    @Override
    public ResponseBuilder wrapSource(ResponseBuilder responseBuilder, StreamContext context)
    {
        OutputTransform transform = new OutputTransform(type);
        return new TransformResponseBuilder(responseBuilder, transform);
    }

    @Override
    public InputStream wrapInputStream(InputStream inputStream, StreamContext context)
    {
        return new TransformInputStream(inputStream, new InputTransform(type));
    }

    @Override
    public CommandExecutor createDelayedTask()
    {
        return new TransformerCommandExecutor(this, 11L);
    }

    public ByteStreamTransformer() {
        super(2);
    }
}
