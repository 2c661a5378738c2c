package biz.garrinor.provider.imp.jpa;

import javax.persistence.criteria.Path;

/**
 * A path of a query (its root, a join or a fetch) and the property prefix
 * that reaches it, "" for the root.
 */
class JPAFetchInfo {

    private String prefix;

    private Path path;

    /**
     * The fields are set only here, so neither changes after construction.
     */
    public JPAFetchInfo(String prefix, Path path) {
        this.prefix = prefix;
        this.path = path;
    }

    public String getPrefix() {
        return prefix;
    }

    public Path getPath() {
        return path;
    }

}
