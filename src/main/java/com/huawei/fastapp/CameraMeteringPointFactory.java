package com.huawei.fastapp;

import android.graphics.PointF;
import android.util.Rational;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.camera.core.MeteringPointFactory;

/**
 * A {@link MeteringPointFactory} that divides the given ({@code x}, {@code y}) by its scale factors.
 * The aspect ratio can optionally be taken from a bound use case.
 */
@RequiresApi(21)
public class CameraMeteringPointFactory extends MeteringPointFactory {

  public final float scaleX;

  public final float scaleY;

  /**
   * Creates a {@link CameraMeteringPointFactory}.
   *
   * @param scaleX             The horizontal scale factor
   * @param scaleY             The vertical scale factor
   * @param aspectRatioUseCase A bound use case whose resolution gives the aspect ratio
   */

  public CameraMeteringPointFactory(float scaleX, float scaleY,
                                    @NonNull androidx.camera.core.UseCase aspectRatioUseCase) {
    // toAspectRatio must be static because it runs before this object's fields are set.
    super(toAspectRatio(aspectRatioUseCase));
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  /**
   * Creates a {@link CameraMeteringPointFactory}.
   *
   * @param scaleX The horizontal scale factor
   * @param scaleY The vertical scale factor
   */

  public CameraMeteringPointFactory(float scaleX, float scaleY) {
    // No aspect ratio is handed to the superclass here.
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  @Nullable
  public static Rational toAspectRatio(@Nullable androidx.camera.core.UseCase aspectRatioUseCase) {
    // A null use case means no aspect ratio.
    if (aspectRatioUseCase == null) {
      return null;
    }
    Size resolution = aspectRatioUseCase.getAttachedSurfaceResolution();
    // An unbound use case throws rather than falling back to no aspect ratio.
    if (resolution == null) {
      throw new IllegalStateException("UseCase " + aspectRatioUseCase + " is not bound.");
    }
    return new Rational(resolution.getWidth(), resolution.getHeight());
  }

  @NonNull
  @Override
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public PointF convertPoint(float x, float y) {
    // For example, x 540 with scaleX 1080 gives 0.5. A zero scale yields infinity or NaN, not an
    // exception.
    return new PointF(x / scaleX, y / scaleY);
  }
}
