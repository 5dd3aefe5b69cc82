/*
 * Checks that a module registered into the shared component repository through its generated
 * bootstrap can be looked up by name and asked to create its API. It also checks that the
 * sequential task executor it hands out runs added tasks in order and stops at the first one that
 * breaks. A second test covers lookups that find nothing: an unregistered module name gives null,
 * and asking a registered module for an interface it does not bind also gives null.
 */
package com.huawei.hmf.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.appgallery.sequentialtask.SequentialTaskListener;
import com.huawei.appgallery.sequentialtask.api.ISequentialTaskExecutor;
import com.huawei.appgallery.sequentialtask.api.SequentialTask;
import com.huawei.appgallery.sequentialtask.api.SequentialTaskExecutorListener;
import com.huawei.hmf.md.bootstrap.SequentialTaskModuleBootstrap;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.repository.Repository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuleRepositoryTest {
    /**
     * Builds a task that records its name in ran when checked, then either lets the executor go on
     * or breaks the chain; the shared list is how a test sees which tasks were reached and in what
     * order.
     */
    private static SequentialTask task(String name, boolean goOn, List<String> ran) {
        return new SequentialTask() {
            @Override
            public void check(SequentialTaskListener listener) {
                ran.add(name);
                if (goOn) {
                    listener.onContinue();
                } else {
                    listener.onBreak();
                }
            }

            @Override
            public String getName() {
                return name;
            }
        };
    }

    @Test
    public void bootstrappedModuleCreatesItsApiAndRunsTasksInOrderUntilOneBreaks() {
        Repository repository = ComponentRepository.getRepository();
        // Registers the module under the name that name() returns, which the lookup below then
        // uses.
        SequentialTaskModuleBootstrap.register(repository);
        ISequentialTaskExecutor executor =
            repository.lookup(SequentialTaskModuleBootstrap.name()).create(ISequentialTaskExecutor.class);
        assertNotNull(executor);

        List<String> ran = new ArrayList<>();
        // Index 0 records onError and index 1 records onFinished; an array lets the anonymous
        // listener set flags the test can read afterwards.
        boolean[] outcome = new boolean[2];
        executor.setListener(new SequentialTaskExecutorListener() {
            @Override
            public void onError() {
                outcome[0] = true;
            }

            @Override
            public void onFinished() {
                outcome[1] = true;
            }
        });
        executor.addTask(task("first", true, ran));
        executor.addTask(task("second", false, ran));
        executor.addTask(task("third", true, ran));
        // Traced: first continues and second breaks, so third is never checked; ran holds two
        // names, onError fires and onFinished does not.
        executor.execute();

        assertEquals(2, ran.size());
        assertEquals("second", ran.get(1));
        assertTrue(outcome[0]);
        assertFalse(outcome[1]);
    }

    @Test
    public void unknownModuleAndUnboundApiGiveNull() {
        Repository repository = ComponentRepository.getRepository();
        assertNull(repository.lookup("NoSuchModule"));
        SequentialTaskModuleBootstrap.register(repository);
        // Runnable stands for an interface the module doesn't bind: create gives null rather than
        // throwing.
        assertNull(repository.lookup(SequentialTaskModuleBootstrap.name()).create(Runnable.class));
    }
}
