/*
 * Card rectification configuration that adds nothing to VisionConfiguration; its Builder returns
 * itself from self() so inherited chained setters keep the Builder type.
 */
package com.huawei.hiai.vision.visionkit.image.cardrectify;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class CardRectifyConfiguration
  extends VisionConfiguration
{
  private CardRectifyConfiguration(Builder builder)
  {
    super(builder);
  }
  
  public static class Builder
    extends VisionConfiguration.Builder<Builder>
  {
    public CardRectifyConfiguration build()
    {
      return new CardRectifyConfiguration(this);
    }
    
    @Override
    public Builder self()
    {
      return this;
    }
  }
}
