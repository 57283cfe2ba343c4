package io.github.dorravik.mapscribble.draw;

import io.github.dorravik.mapscribble.model.Memo;
import io.github.dorravik.mapscribble.store.MemoRepository;

import java.util.function.Supplier;

/**
 * Process-wide anchor for the shared drawing controller. The controller is long-lived and is
 * supplied a repository binding at install.
 */
public final class ScribbleSession {

  private static DrawingController controller;

  private ScribbleSession() {}

  /** Installs a new controller over the given repository supplier. */
  public static synchronized DrawingController install(
      Supplier<MemoRepository> repository) {
    // Each install replaces the controller and its undo history; the shared DrawingState survives.
    controller = new DrawingController(DrawingState.shared(), repository);
    return controller;
  }

  /** The live drawing state. Panels read this directly. */
  public static DrawingState state() {
    return DrawingState.shared();
  }

  /** The controller, or null before any session installed it. */
  public static synchronized DrawingController controller() {
    // Synchronized with install so a reader sees the controller most recently installed.
    return controller;
  }

  /** Drops a memo into the current map; a safe no-op before a session installed the controller. */
  public static void add(Memo memo) {
    // Read once, so this call uses a single controller even if install runs meanwhile.
    var c = controller();
    if (c != null) c.add(memo);
  }
}
