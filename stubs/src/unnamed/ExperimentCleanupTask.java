package unnamed;

import com.optimizely.ab.config.ProjectConfig;

/**
 * Stand-in for the Optimizely Android SDK (not served): the task that, once a cached datafile is loaded, drops stored
 * bucketing for experiments the project no longer has.
 */
public final class ExperimentCleanupTask implements Runnable {
    public final OptimizelyClientManager manager;
    public final ProjectConfig projectConfig;
    public final ProfileService profileService;

    public ExperimentCleanupTask(OptimizelyClientManager manager, ProjectConfig projectConfig, ProfileService profileService) {
        this.manager = manager;
        this.projectConfig = projectConfig;
        this.profileService = profileService;
    }

    @Override
    public void run() {
        try {
            profileService.cache.removeInvalidExperiments(projectConfig.getExperimentIdMapping().keySet());
        } catch (Exception e) {
            manager.logger.error("Error removing invalid experiments from default user profile service.", e);
        }
    }
}
