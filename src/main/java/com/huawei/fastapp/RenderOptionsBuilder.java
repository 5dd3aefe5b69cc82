package com.huawei.fastapp;

/**
 * builder make render options process easy
 */
public class RenderOptionsBuilder {
  /**
   * Every option is null until set, and each has* check tests for that.
   */
  public RenderEngine.RenderResult renderOptions = null;
  public RenderListener2 listener = null;
  public String title = null;
  public RenderDocument.Spacing2 padding = null;
  public String id = null;
  public RenderDocument.Spacing2 margin = null;

  /**
   * Constructor
   *
   */
  public RenderOptionsBuilder() {

  }

  /**
   * create builder
   */
  public static RenderOptionsBuilder create() {
    return new RenderOptionsBuilder();
  }

  /**
   * set render option
   *
   * @param renderOptionsData render options as string
   */
  public RenderOptionsBuilder setRenderOptions(String renderOptionsData) {
    // Each call builds a new engine and replaces any earlier options.
    RenderEngine engine = new RenderEngine(RenderEngine.RenderOption.RenderOptions);
    renderOptions = engine.parse(renderOptionsData);

    return this;
  }

  /**
   * check whether has render options
   *
   */
  public boolean hasRenderOptions() {
    // A null or empty parse result counts as no options.
    return renderOptions != null && renderOptions.size() > 0;
  }

  /**
   * check whether has listener
   *
   */
  public boolean hasListener() {
    return listener != null;
  }

  /**
   * check whether has title
   *
   */
  public boolean hasTitle() {
    return title != null;
  }

  /**
   * check whether id has setting
   *
   */
  public boolean hasId() {
    return id != null;
  }

  /**
   * check whether has padding
   *
   */
  public boolean hasPadding() {
    return padding != null;
  }

  /**
   * check whether has margin
   *
   */
  public boolean hasMargin() {
    return margin != null;
  }


  /**
   * set listener
   *
   * @param listener render listener
   */
  public RenderOptionsBuilder setListener(RenderListener2 listener) {
    this.listener = listener;

    return this;
  }

  /**
   * set title
   *
   * @param title title
   */
  public RenderOptionsBuilder setTitle(String title) {
    this.title = title;

    return this;
  }

  /**
   * set id
   *
   * @param id id
   */
  public RenderOptionsBuilder setId(String id) {
    this.id = id;

    return this;
  }

  /**
   * set padding
   *
   * @param left left
   * @param top top
   * @param right right
   * @param bottom bottom
   */
  public RenderOptionsBuilder setPadding(float left, float top, float right, float bottom) {
    // Each call replaces the padding, with values in the order left, top, right, bottom.
    padding = new RenderDocument.Spacing2(left, top, right, bottom);

    return this;
  }

  /**
   * set margin
   *
   * @param left left
   * @param top top
   * @param right right
   * @param bottom bottom
   */
  public RenderOptionsBuilder setMargin(float left, float top, float right, float bottom) {
    // Each call replaces the margin, with values in the order left, top, right, bottom.
    margin = new RenderDocument.Spacing2(left, top, right, bottom);

    return this;
  }

  /**
   * Copy constructor
   *
   * @param builder builder
   */
  public RenderOptionsBuilder(RenderOptionsBuilder builder) {
    // A null source leaves every field null.
    if (builder == null) {
      return;
    }


    // References are shared with the source builder, not cloned.
    renderOptions = builder.renderOptions;
    listener = builder.listener;
    title = builder.title;
    padding = builder.padding;
    id = builder.id;
    margin = builder.margin;
  }

}
