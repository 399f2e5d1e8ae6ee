package com.bumptech.glide.s.l;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory methods for pools that create their items on demand and reset them when they are
 * released.
 */
public final class FactoryPools {
  /** Creates a new item when the pool has none to hand out. */
  public interface Factory<T> {
    T create();
  }

  /**
   * One shared resetter serves every type: it never touches its argument, so the unchecked cast in
   * noopResetter cannot fail at use.
   */
  private static final Resetter<Object> NOOP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object instance) {
          // Do nothing.
        }
      };

  /** Pool of the given size whose items are created by the given factory. */
  public static <T extends Poolable> Pools.Pool<T> simplePool(int size, Factory<T> factory) {
    // Items from this pool are not reset on release. Only their state verifier changes as they
    // move in and out.
    return poolWithNoopResetter(new Pools.SynchronizedPool<T>(size), factory);
  }

  /** A simple {@link Resetter} that does nothing. */
  private static <T> Resetter<T> noopResetter() {
    // We must cast NOOP_RESETTER, so suppress the warning locally.
    @SuppressWarnings("unchecked")
    Resetter<T> result = (Resetter<T>) NOOP_RESETTER;
    return result;
  }

  private static <T extends Poolable> Pools.Pool<T> poolWithNoopResetter(
      Pools.Pool<T> pool, Factory<T> factory) {
    return newPool(pool, factory, FactoryPools.<T>noopResetter());
  }

  private static <T> Pools.Pool<T> newPool(
      Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPool<>(pool, factory, resetter);
  }

  /**
   * Items that expose a state verifier, which is marked as released when the item goes back into
   * its pool and as not released when it is handed out again.
   */
  public interface Poolable {
    StateVerifier getStateVerifier();
  }

  /**
   * Wraps another pool: it creates items when that pool is empty and tracks release state on the
   * way in and out.
   */
  private static final class FactoryPool<T> implements Pools.Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pools.Pool<T> pool;

    FactoryPool(
        Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      T result = pool.acquire();
      // A null from the wrapped pool is treated as "nothing pooled", so the factory makes a fresh
      // item.
      if (result == null) {
        result = factory.create();
        // The message is built only when verbose logging is enabled for this tag.
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Both fresh and reused items are marked not released on every hand-out.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setRecycled(false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // The item is marked released before it is reset and offered back. The reset runs whatever
      // the wrapped pool then returns.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setRecycled(true /*isReleased*/);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }

  /**
   * A resetter that can be used to put objects back into a reusable state before they are moved
   * back into their pool.
   */
  public interface Resetter<T> {
    /** Resets the given object before it goes back into its pool. */
    void reset(T object);
  }

  /**
   * Pooled lists are cleared on release, so the next holder always gets an empty list.
   */
  public static <T> Pools.Pool<List<T>> listPool(int size) {
    return newPool(
            new Pools.SynchronizedPool<List<T> >(size),
            new FactoryPools.Factory<List<T>>() {
              @Override
              public List<T> create() {
                return new ArrayList<>();
              }
            },
            new FactoryPools.Resetter<List<T>>() {
              @Override
              public void reset(List<T> object) {
                object.clear();
              }
            });
  }
  /**
   * Capacity used by listPool() when no size is given.
   */
  public static final int DEFAULT_POOL_SIZE = 20;
  public static <T> Pools.Pool<List<T>> listPool() {
    return listPool(DEFAULT_POOL_SIZE);
  }
}
