package inject;

public interface InstanceProvider {
    Object get();
}
